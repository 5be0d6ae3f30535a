/*
 * Handles the logout response for a screen tied to SettingActivity. A guest response sends the
 * user to re-login in logout mode and returns early. A successful response, while thisActivity is
 * in front, resets the shared session and opens re-login. A failed response toasts unless
 * suppressed. Every non-guest response then dismisses the dialog, posts ActionStopRefresh and
 * stops the home swipe-refresh spinner.
 */
package com.priremex.app.ui.activity

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jpush.android.api.JPushInterface

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.FastPurchaseListData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles the logout response. On success it clears the session and opens re-login from the
 * setting screen (parent).
 */
class ResponseHandlerAction<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val parent: SettingActivity) : Action1<ResponseWrapper<T>> {
    override fun call(patientResponseWrapper: ResponseWrapper<T>) {
        if (patientResponseWrapper.is_guest()) {
            ToastUtil.toast(patientResponseWrapper.message, (thisActivity as Context))
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (patientResponseWrapper.status) {
            if (patientResponseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // If the user has already left thisActivity, the session is left untouched, but the
            // cleanup at the end still runs.
            if (commonX.currentActivity == thisActivity as Activity) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                // The setting screen (parent) is recorded as the forward target and used to start
                // the login screen.
                commonX.loginForwardActivity = parent as MagicBaseActivity
                // Logout clears the shared session with an empty profile, an empty token, an empty
                // collected-products list, and JPush tags cleared with sequence 0, all before
                // re-login starts.
                state.userProfileData = UserProfileData()
                NetSource.token = ""
                state.collectProducts = FastPurchaseListData()
                JPushInterface.cleanTags(parent as Context, 0)
                AnkoInternals.internalStartActivity((parent as Context), YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            }
        } else {
            // The failure toast is suppressed while SuperSearchActivity is searching or when
            // no_toast is set. Resetting no_toast means it silences only one failure.
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(patientResponseWrapper.message, (thisActivity as Context))
            }
            if (commonX.currentActivity == thisActivity as Activity) {
            }
        }
        // This cleanup runs for both success and failure, but not for guest responses, which
        // return earlier.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).findViewById<View>(R.id.home_swipe_refresh_layout)?.let {
            if(it is SwipeRefreshLayout){
                it.isRefreshing = false
            }
        }
    }
}
