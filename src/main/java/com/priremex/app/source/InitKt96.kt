/*
 * Handles one response wrapper for a MagicBaseActivity, but shows no progress dialog. Guests are
 * toasted and sent to the relogin screen with a logout action. Success passes the data to
 * function, and failure calls the no-argument failFunction, each only while the activity is still
 * commonX.currentActivity. After the branch it posts ActionStopRefresh and stops the srl spinner.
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

class InitKt96<T>(val thisActivity: MagicBaseActivity,
                  val isNeedHideErrorPage: Boolean,
                  val function: (data: T) -> Unit,
                  val isShowToast: Boolean,
                  val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        val thiz = thisActivity
        // The refresh stop event and spinner reset below run for guests too.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thiz)
            // No cast is needed, since thiz is already a MagicBaseActivity.
            commonX.loginForwardActivity = thiz
            thiz.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // The home activity stays open under the login screen, and any other activity is
            // finished.
            if (thiz !is HomeActivity)
                thiz.finish()
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // If the user has moved to another activity, the callback is skipped.
                if (commonX.currentActivity === thiz) {
                    if (isNeedHideErrorPage == true) {
                        thiz.hideErrorPage()
                    }
                    // On success null data is passed on to function, after the null log above.
                    function.invoke(wrapper.data as T)
                }
            } else {
                // Only the constructor flag decides the failure toast; there is no per-activity
                // no_toast check here.
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thiz)
                }
                // failFunction gets no wrapper, so it cannot read the failure message.
                if (commonX.currentActivity === thiz) {
                    failFunction.invoke()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        thiz.findViewById<View>(R.id.srl)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }
    }
}
