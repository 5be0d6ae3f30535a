/*
 * Handles a successful update-check response for SettingActivity. Guest responses send the user to
 * re-login, and successful ones store IsUpdateAppData, the download URL and the is_new flag on
 * settingActivity and toggle its new_icon. Failures only toast the message. Except for the guest
 * case, every path then posts ActionStopRefresh, stops the home swipe-refresh spinner and
 * dismisses the progress dialog.
 */
package com.priremex.app.ui.activity

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.IsUpdateAppData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CheckUpdateSuccessAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val settingActivity: SettingActivity) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // For a guest, this activity is recorded as the login forward target and re-login opens in
        // logout mode; the screen finishes unless it is HomeActivity, and the early return skips
        // all refresh and dialog cleanup.
        if (responseWrapper.is_guest()) {
            ToastUtil.toast(responseWrapper.message, (thisActivity as Context))
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // The setting screen is updated only when the payload is non-null and this activity is
            // still in front.
            if (commonX.currentActivity == thisActivity as Activity && responseWrapper.data != null) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                // The cast assumes T is IsUpdateAppData; any other payload type throws
                // ClassCastException here.
                val data = responseWrapper.data!! as IsUpdateAppData
                settingActivity.isUpdateData = data
                settingActivity.download_url = data.download_url
                settingActivity.isUpdate = data.is_new()
                // When there is no update, new_icon becomes INVISIBLE rather than GONE, so it
                // keeps its layout space.
                if (settingActivity.isUpdate) {
                    (settingActivity.findViewById<TextView>(R.id.new_icon)).visibility = View.VISIBLE
                } else {
                    (settingActivity.findViewById<TextView>(R.id.new_icon)).visibility = View.INVISIBLE
                }
            }
        } else {
            ToastUtil.toast(responseWrapper.message, (thisActivity as Context))
            if (commonX.currentActivity == (thisActivity as Activity)) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).findViewById<View>(R.id.home_swipe_refresh_layout)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
        thisActivity.dismissProgressDialog()
    }
}
