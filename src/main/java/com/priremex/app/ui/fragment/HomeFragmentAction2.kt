/*
 * Handles a translation response for the home screen in one of three ways. Guests get a toast and
 * are sent to the relogin screen. Successful responses store their translations in shared state
 * and reload categories. Failures show the message and still reload categories. Screen work runs
 * only while the given activity is still current, and every branch then stops the refresh and the
 * progress dialog.
 */
package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.TranslationData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeFragmentAction2<T> constructor(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val fragment: HomeFragment) : Action1<ResponseWrapper<out T>> {

    override fun call(response: ResponseWrapper<out T>) {
        if (response.is_guest) {
            // Guests are sent to the login screen
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open beneath the login screen, but any other activity is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (response.status) {
            // A null payload is only logged, so the code below skips storing translations but
            // still loads categories.
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            val currentActivity = commonX.currentActivity
            if (currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                val data = response.data
                if (data != null) {
                    // The payload is cast to TranslationData, and a null translations map becomes
                    // an empty mutable map, so state.wordsWu is never set to null here.
                    state.wordsWu = (data as TranslationData).translations ?: mutableMapOf()
                }
                fragment.getCategoriesData()
            }
        } else {
            ToastUtil.toast(response.message, thisActivity)
            val currentActivity = commonX.currentActivity
            if (currentActivity == thisActivity) {
                fragment.getCategoriesData()
            }
        }
        // Success, failure and guest all end here, stopping the refresh and the progress dialog
        // even when the user has left the screen.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
