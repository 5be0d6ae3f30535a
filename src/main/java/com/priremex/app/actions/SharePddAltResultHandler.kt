/*
 * Handles a decoded response on behalf of the requesting activity. Guest responses redirect to the
 * re-login screen and return at once. Successful ones store data in state.commandData and hand it
 * to functor. Failed ones may toast the server message. Both of those paths then close the
 * progress dialog, post ActionStopRefresh and stop any swipe refresh.
 */
package com.priremex.app.actions

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SharePddAltResultHandler<T>(private val thisActivity: BaseActivity,
                                  private val isNeedHideErrorPage: Boolean,
                                  private val functor: (CommandData) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {



        // Returning here skips the final cleanup. loginForwardActivity remembers this activity,
        // which is finished unless it is HomeActivity.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }

            return
        }

        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")

            }

            // Results are applied only if this activity is still in front. state.commandData takes
            // the value even when it is null, while functor runs only for non-null data. Non-null
            // data of another type fails the cast.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                val data = t.data as CommandData?
                state.commandData = data
                data?.let {
                    functor(it)
                }

            }

        } else {
            // This evaluates as (SuperSearchActivity && isSearch) || no_toast. For example,
            // no_toast true on any screen suppresses this toast and is cleared, so it silences
            // only one failure.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }

            if (commonX.currentActivity == thisActivity) {

            }
        }

        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)
        swipeRefreshLayout?.isRefreshing = false

    }
}
