/*
 * Routes a parsed server response: when is_guest() holds, the user is toasted and sent to
 * YuFaDanReLoginActivity with action=logout; when status is true, data goes to function, else
 * failFunction runs after a toast that isShowToast decides. The check against
 * commonX.currentActivity keeps callbacks from firing for a screen that is no longer current.
 */
package com.priremex.app.source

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

class InitKt144<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<T?>?> {

    override fun call(wrapper: ResponseWrapper<T?>?) {
        // A null wrapper throws here. The guest branch also reaches ActionStopRefresh and the
        // refresh reset below.
        if (wrapper!!.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // Stores this screen in commonX.loginForwardActivity before the login screen is
            // started.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only non-HomeActivity screens are finished here, so HomeActivity remains open.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    // Only a log line: a successful response with no data still reaches function
                    // as null.
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(wrapper.data as T)
                }
            } else {
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        // Posted on all three paths, after the callbacks, so subscribers see the stop only once
        // the result is handled.
        MagicBus.post(ActionStopRefresh())
        val refreshLayout = thisActivity.findViewById<View>(R.id.refresh_layout)
        if (refreshLayout is SwipeRefreshLayout) {
            refreshLayout.isRefreshing =
                false
        }
    }
}
