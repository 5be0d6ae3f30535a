/*
 * Routes a ResponseWrapper to guest re-login, success or server failure. After that, it dismisses
 * progress, posts ActionStopRefresh and stops the SwipeRefreshLayout. function and failFunction
 * run only while thisActivity is still commonX.currentActivity. A failed status may skip its
 * toast, depending on flags on the screen.
 */
package com.bridenex.agentx.source

import android.app.Activity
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
 * Response handler like InitKt147. Guests get the UI reset too, and failFunction receives the whole
 * wrapper.
 */
class InitKt150<T>(
    private val thisActivity: BaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: (data: Any?) -> Unit

) : Action1<ResponseWrapper<T>> {

    /**
     * The parameter is nullable, but value!! throws NullPointerException on a null wrapper before
     * any branch or UI reset runs.
     */
    override fun call(value: ResponseWrapper<T>?) {
        if (value!!.is_guest) {//是游客就重新跳去登陆
            // Only this message is toasted. Re-login then starts with action=logout, and the
            // screen closes unless it is HomeActivity.
            if (value.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(value.message);show()
                }
            }
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (value.status) {
                // Null data is logged but still passed to function.
                if (value.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + value.data)
                if (commonX.currentActivity == (thisActivity as Activity)) {
                    function(value.data)
                }
            } else {
                // The toast is suppressed for a SuperSearchActivity whose isSearch is set, or for
                // any screen whose no_toast is true.
                if ((thisActivity is SuperSearchActivity
                            && thisActivity.isSearch)
                    || thisActivity.no_toast
                ) {
                    // no_toast is cleared whenever this branch runs, so one suppression covers one
                    // failure. A searching SuperSearchActivity also has it reset.
                    thisActivity.no_toast = false
                } else
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText(value.message);show()
                    }
                // Example: a failure arriving after navigation may still toast above but skips
                // failFunction.
                if (commonX.currentActivity == (thisActivity as Activity)) {
                    failFunction(value)
                }
            }
        }
        // This reset sits after both branches, so guests stop progress and refresh too while
        // re-login starts.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        //结束刷新
        thisActivity.findViewById<View>(R.id.recycler_product_detail_sns)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }

    }
}
