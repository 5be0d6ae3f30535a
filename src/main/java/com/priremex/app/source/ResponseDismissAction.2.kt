package com.priremex.app.source

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Same flow as ResponseHandlerAction, but a failed status always shows a toast, and the progress
 * dialog is closed at the end.
 */
class ResponseDismissAction<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrap: ResponseWrapper<out T>) {
        // The guest path returns before the dialog is dismissed and before the refresh is stopped.
        if (wrap.is_guest) {
            ToastUtil.toast(wrap.message, thisActivity as Context)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrap.status) {
            if (wrap.data == null) NLog.e("okhttp:data is null")
            // Data and failure callbacks fire only while this screen is current.
            if (commonX.currentActivity == thisActivity as Activity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(wrap.data!!)
            }
        } else {
            ToastUtil.toast(wrap.message, thisActivity as Context)
            if (commonX.currentActivity == thisActivity as Activity) {
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.srlRouteRefresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        // Dismissal comes after the callbacks, so the dialog is still showing while function or
        // failFunction runs.
        thisActivity.dismissProgressDialog()
    }
}
