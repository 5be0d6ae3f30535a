/*
 * Handles one decoded ResponseWrapper for a MagicBaseActivity request, branching on is_guest and
 * then status like InitKt704, but without its toast muting or progress-dialog flag. Guests are
 * sent to YuFaDanReLoginActivity with action=logout. Successes reach function and failures reach
 * the argument-less failFunction, each only while the activity is commonX.currentActivity. Every
 * branch ends by posting ActionStopRefresh, stopping the swipe refresh and dismissing the progress
 * dialog.
 */
package com.priremex.app.source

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

internal class InitKt710<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (it.is_guest) {
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // A HomeActivity is kept alive behind the login screen; other activities finish.
            if(!(thisActivity is HomeActivity)){
                thisActivity.finish()
            }
        } else if (it.status) {
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // Null data is logged above and then passed on to function.
                function.invoke(it.data as T)
            }
        } else {
            // Every failure toasts, even when the activity is no longer current.
            ToastUtil.toast(it.message ,thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        MagicBus post (ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.id_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // Runs on every branch, including guests whose activity has just been finished.
        thisActivity.dismissProgressDialog()
    }
}
