/*
 * Routes a ResponseWrapper on three branches. When is_guest is set, the user goes to re-login with
 * action=logout. When status is true, data goes to function after the optional hideErrorPage.
 * Otherwise the response gets an optional toast plus failFunction. Both callbacks are gated on
 * thisActivity still being commonX's current activity. ActionStopRefresh and the srlVideoIndex
 * spinner reset follow whichever branch ran.
 */
package com.priremex.app.source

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

class InitKt359<T>(private val thisActivity: MagicBaseActivity,
                private val isNeedHideErrorPage: Boolean,
                private val function: (T) -> Unit,
                private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {


    /**
     * A guest response toasts and redirects to re-login; the refresh stop at the end runs on this
     * path too.
     */
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only activities other than HomeActivity are finished after YuFaDanReLoginActivity
            // starts.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            // A null payload is just logged; function is still invoked with it when the activity
            // is current.
            if (t.data == null) {
                NLog.e("okhttp:" + "data is null")
            }
            if ((commonX.getCurrentActivity() == thisActivity)) {
                if (isNeedHideErrorPage) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                }
                function(t.data as T)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            if ((commonX.getCurrentActivity() == thisActivity)) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        val srlLike = thisActivity.findViewById<SwipeRefreshLayout>(R.id.srlVideoIndex)
        srlLike?.isRefreshing = false
    }
}
