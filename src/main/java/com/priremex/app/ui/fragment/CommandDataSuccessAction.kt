/*
 * Handles a successful network reply for an activity. A guest reply shows the message, stores this
 * activity as the login target, opens the relogin screen with action logout and returns early. A
 * good status stores the CommandData in shared state and passes it to the callback. A failed
 * status shows the message as a toast unless suppressed. Every non-guest reply then hides the
 * progress dialog, posts a stop-refresh event and stops the swipe_refresh spinner.
 */
package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommandDataSuccessAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean, private val functor: (CommandData) -> Unit
) : Action1<ResponseWrapper<out T>?> {

    override fun call(wrapper: ResponseWrapper<out T>?) {

        // A null wrapper throws here. The guest branch returns before the dialog and spinner
        // cleanup at the end.
        if (wrapper!!.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open behind the relogin screen; any other activity finishes.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")

            }
            // A reply that arrives after the user has left this screen is ignored.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                val data = wrapper.data as CommandData?
                state.setCommandData(data)
                // State receives the data even when it is null, but the callback runs only for
                // non-null data.
                data?.let { functor(it) }
            }
        } else {  // error
            // The else branch clears no_toast, so a set flag silences only one reply.
            if (!(thisActivity is SuperSearchActivity && state.isSearch) && !thisActivity.no_toast) {

                (ToastUtil.toast(wrapper.message, thisActivity))

            } else {
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }


        thisActivity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
