package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

/**
 * Routes a ResponseWrapper to one of three paths. Guest responses go to re-login, successful ones
 * to function, and all others to failFunction. The progress dialog and refresh indicator are then
 * cleared on every path, the guest one too.
 */
class InitKt171<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {


    override fun call(wrapper: ResponseWrapper<T>) {
        // is_guest is checked before status, so neither callback runs; the progress dialog and
        // refresh state are still cleared after it.
        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(wrapper.message); show() }
            }
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the re-login screen; every other activity is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status) {
            // The null check only logs; data is still passed to function when null.
            if (null == wrapper.data) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // The callback runs only while this activity is current, so a late response does not
            // reach a screen that was left.
            if (commonX.currentActivity == thisActivity) {
                @Suppress("UNCHECKED_CAST")
                function(wrapper.data as T)
            }
        } else {
            // no_toast hides a single failure toast and is reset here.
            if (!(thisActivity is SuperSearchActivity && thisActivity.isSearch == true) && !thisActivity.no_toast) {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(wrapper.message); show() }
            } else {
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(wrapper)
            }

        }
        //弹框消失
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        //刷新结束
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
