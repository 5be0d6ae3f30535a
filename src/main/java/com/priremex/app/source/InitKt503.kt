/*
 * Handles a ResponseWrapper for a MagicBaseActivity. A guest response goes to the relogin screen.
 * A successful one hands non-null data to function. A failure always toasts its message before
 * failFunction. Both callbacks wait until thisActivity is confirmed as commonX.currentActivity.
 * Unlike InitKt5, it ends every path by also dismissing the progress dialog, after the refresh
 * signals.
 */
package com.priremex.app.source

import android.annotation.SuppressLint
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt503<T : Any> (private val thisActivity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val function: (T) -> Unit,
                          private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    @SuppressLint("CheckResult")
    override fun call(it: ResponseWrapper<T>?) {
        // A null emission fails here with NullPointerException.
        val wrapper = it!!
        // Because the guest branch is taken first, status is ignored for guests.
        if (wrapper.`is_guest`) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
          // The relogin screen receives the extra action set to logout, after commonX has recorded
          // this activity.
          AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // A response arriving after the user left this screen is dropped here.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Skipped when status is true but data is null.
                wrapper.data?.let { function(it) }
            }
        } else {
            //错误提示
            ToastUtil.toast(wrapper.message, thisActivity)
            // The toast has already been shown regardless of which activity is current; only
            // failFunction waits for the check.
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.let { swipeRefreshLayout ->
            swipeRefreshLayout.isRefreshing = false
        }
        // Comes last, after the refresh indicator is cleared, in every branch.
        thisActivity.dismissProgressDialog()
    }
}
