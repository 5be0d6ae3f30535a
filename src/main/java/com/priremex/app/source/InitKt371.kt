/*
 * Handles a wrapped server reply for one screen, checked in priority order: a guest flag outranks
 * status, so a guest reply never reaches onSuccess or onFailure. Both callbacks run only while
 * commonX still reports the owning activity as current, so a late success or failure reply does
 * nothing beyond the refresh reset that follows every branch.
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

class InitKt371<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val onSuccess: (data: T) -> Unit, private val isShowToast: Boolean, private val onFailure: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>) {
        when {
            response.is_guest -> {
                // Guest session: send the user to log in again and skip the callbacks
                ToastUtil.toast(response.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open beneath the login screen; any other screen is finished.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
            }
            response.status -> {
                // A null payload is only logged and is still handed to onSuccess.
                if (response.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    onSuccess(response.data as T)
                }
            }
            else -> {
                if (isShowToast) {
                    ToastUtil.toast(response.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    onFailure()
                }
            }
        }
        // The safe cast below makes the spinner reset a no-op when this screen has no
        // SwipeRefreshLayout under that id.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
