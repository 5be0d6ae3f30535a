/*
 * Handles a parsed ResponseWrapper for the activity that made the request. A guest response opens
 * YuFaDanReLoginActivity with action=logout. A successful response passes its data to function,
 * and a failed one shows its message and runs failFunction; both of these callbacks run only while
 * that activity is still commonX.currentActivity. Every path then clears the refresh and progress
 * UI.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class `InitKt$395`<T : Any>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) :
        Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // is_guest is checked before status, so a guest response never reaches function or
        // failFunction, whatever its status is.
        if (t.is_guest) {
            if (t.message == "此账号已在其他设备登录")
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                    show()
                }
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity is left open; any other activity is finished after the login screen has
            // been launched.
            if (thisActivity is HomeActivity)
            else
                thisActivity.finish()
        } else
            if (t.status) {
                // Null data is only logged, and the callback below is skipped for it.
                if (t.data == null)
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                //如果返回数据的时候该Activity还活着
                if (commonX.currentActivity == thisActivity) t.data?.let { function(it) }
            } else {
                // The server message is shown even if the activity is no longer current; only
                // failFunction depends on that check.
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                    show()
                }
                if (commonX.currentActivity == thisActivity)
                    failFunction()
            }
        // Reached for guest, success and failure alike, so loading indicators always end.
        MagicBus.post(ActionStopRefresh())
        //swiperefresh的时候刷新结束
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()

    }
}
