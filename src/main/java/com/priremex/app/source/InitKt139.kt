/*
 * Builds an Rx next-callback that dispatches each ResponseWrapper three ways: guest responses
 * trigger a logout into the re-login screen, successful ones pass non-null data to function, and
 * the rest toast and call failFunction. Success and failure callbacks fire only when thisActivity
 * is still current in commonX, and the refresh spinner is stopped afterwards on every path.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun <T : Any> ResponseWrapper<T>.doOnNext1(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean = false,
        function: (data: T) -> Unit,
        isShowToast: Boolean = true,
        failFunction: () -> Unit = { }
) = Action1<ResponseWrapper<T>> {
    when {
        it.is_guest() -> {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if(thisActivity !is HomeActivity)thisActivity.finish()
        }
        it.status -> {
            if (it.data == null)
                // A null data is only logged here; function is skipped for it.
                NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage && isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                // A null data skips function entirely, so a successful but empty response calls
                // neither callback.
                it.data?.let { function(it) }
            }
        }
        else -> {
            if (isShowToast)
                ToastUtil.toast(it.message, thisActivity)
            if (commonX.currentActivity == thisActivity)
                failFunction()
        }
    }
    // This runs after every branch, the guest one too, and the progress dialog is not closed here.
    MagicBus.post(ActionStopRefresh())
    val refresh_layout = thisActivity.findViewById<View>(com.priremex.app.R.id.refresh_layout) as? SwipeRefreshLayout
    refresh_layout?.isRefreshing = false
}
