/*
 * Dispatches a parsed ResponseWrapper for one screen. A guest response sends the user to
 * YuFaDanReLoginActivity with action logout and records this activity in
 * commonX.loginForwardActivity; the activity is then finished unless it is a HomeActivity. A
 * status response passes data to the success callback. Any other response toasts the server
 * message and calls the fail callback. Both callbacks run only while this activity is still
 * commonX.currentActivity.
 */
package com.bridenex.agentx.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt90<T> : Action1<ResponseWrapper<out T>> {
    private var thisActivity: MagicBaseActivity? = null
    private var function: ((T) -> Unit)? = null
    private var failFunction: (() -> Unit)? = null

    constructor(thisActivity: MagicBaseActivity,
                function: ((T) -> Unit)? = null,
                failFunction: (() -> Unit)? = null)
            : super() {
        this.thisActivity = thisActivity
        this.function = function
        this.failFunction = failFunction
    }

    override fun call(onNext: ResponseWrapper<out T>) {
        when {
            // is_guest is checked first, so a guest response whose status is true never reaches
            // the success callback.
            onNext.is_guest -> {
                thisActivity!!.apply {
                    when {
                        // Only this exact message is toasted; other guest responses go to the
                        // login screen without a toast.
                        onNext.message == "此账号已在其他设备登录" -> toast(onNext.message)
                    }
                    commonX.loginForwardActivity = this
                    startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity)
                        this.finish()
                }
            }
            onNext.status -> {
                when {
                    onNext.data == null -> NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + onNext.data)
                when {
                    // A null data is only logged above; it is still cast unchecked and passed to
                    // the callback.
                    commonX.currentActivity == thisActivity as Activity -> function?.invoke(onNext.data as T)
                }
            }
            else -> {
                thisActivity!!.toast(onNext.message)
                when {
                    // This uses the same screen check as the success branch; the toast above is
                    // shown regardless of it.
                    commonX.currentActivity == thisActivity as Activity -> failFunction?.invoke()
                }
            }
        }
        // This cleanup runs after success, failure and guest responses.
        MagicBus.post(ActionStopRefresh())
        val refreshLayout = thisActivity!!.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        refreshLayout?.apply { isRefreshing = false }
        ProgressView.dismissProgress()
    }
}
