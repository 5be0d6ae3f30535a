/*
 * Applies a profile response to SettingActivity. A guest response starts the re-login screen with
 * action logout and returns early, which skips the cleanup at the end. A status-true response with
 * data, while thisActivity is still current, stores the profile in state, fills the version,
 * masked phone, auth row and notification icon, and then calls checkUptate. A status-false
 * response shows its message as a toast. Every non-guest path ends by posting ActionStopRefresh,
 * stopping the spinner and dismissing the progress dialog.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.hidePhoneMiddle
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshResultAction<T>(private val thisActivity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val settingActivity: SettingActivity)
    : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {

        if (responseWrapper.is_guest()) {
            ToastUtil.toast(responseWrapper.message, thisActivity)

            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // HomeActivity stays open under the login screen; any other screen is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // When data is null or the user has already left, the UI update is skipped but the
            // cleanup below still runs.
            if (commonX.currentActivity == thisActivity && responseWrapper.data != null) {

                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                // data must be a UserProfileData here, or the cast throws out of call.
                state.userProfileData = responseWrapper.data!! as UserProfileData

                // Views are looked up on settingActivity, while the current-screen check and the
                // cleanup use thisActivity.
                settingActivity.findViewById<TextView>(R.id.text_app_version).text = commonX.packageInfo.versionName

                settingActivity.findViewById<TextView>(R.id.text_phone).text =
                    hidePhoneMiddle((responseWrapper.data as UserProfileData).profile.phone)


                // The auth row shows only when both flags equal 1. For example,
                // relation_auth_enabled 1 with relation_needed 0 hides it.
                if ((responseWrapper.data as UserProfileData).taoke.relation_auth_enabled == 1L
                    &&(responseWrapper.data as UserProfileData).profile.relation_needed == 1L) {
                    settingActivity.findViewById<LinearLayout>(R.id.layout_is_auth).visibility = View.VISIBLE
                    // A relation_id above zero selects str_auth; zero or a negative id selects
                    // str_un_auth.
                    settingActivity.findViewById<TextView>(R.id.text_is_auth).text = settingActivity.getString(
                        if (
                            (responseWrapper.data as UserProfileData).profile.relation_id>0
                        )
                            R.string.str_auth
                        else R.string.str_un_auth
                    )
                } else {
                    settingActivity.findViewById<LinearLayout>(R.id.layout_is_auth).visibility = View.GONE
                }


                // A value of 0 picks fdsz_button_wxz; any other value, such as 1, picks
                // fdsz_button_xz.
                val temp = if ((responseWrapper.data as UserProfileData).profile
                        .app_notification_enabled == 0L)
                    R.mipmap.fdsz_button_wxz
                else
                    R.mipmap.fdsz_button_xz
                settingActivity.findViewById<ImageView>(R.id.image_notice).imageResource = temp
                // The same resource id is kept in the tag, so the tag records which icon is shown.
                settingActivity.findViewById<ImageView>(R.id.image_notice).tag = temp

                settingActivity.checkUptate()
            }

        } else {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // This is reached on every non-guest path, including status false and the skipped UI
        // update.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }
}
