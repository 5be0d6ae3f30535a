/*
 * Applies a profile response to the settings screen. A guest response sends the user to the
 * re-login screen and returns early. A successful one stores the UserProfileData in state and
 * fills the version, the phone passed through hidePhoneMiddle, the authorisation row and the
 * notification switch, but only while thisActivity is still in front. A failed one toasts the
 * server message. Every non-guest path ends by posting ActionStopRefresh, stopping the task-list
 * spinner and dismissing the progress dialog.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.hidePhoneMiddle
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshResultHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val settingActivity: SettingActivity
) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // Only that one server message is toasted. The early return skips the spinner and progress
        // cleanup at the end.
        if (wrapper.is_guest()) {
            if (wrapper.getMessage() == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.getMessage())
            }
            // Records thisActivity as the login forward target before opening re-login with action
            // "logout"; HomeActivity stays alive, and any other activity finishes.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.getStatus()) {
            if (wrapper.getData() == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.getData())
            // Both checks matter: the view lookups target settingActivity's screen, and null data
            // would make the !! below throw.
            if (commonX.getCurrentActivity() == thisActivity && wrapper.getData() != null) { //当前在此页面

                // Throws if data is not UserProfileData; null data is only logged above.
                val userProfileData = wrapper.getData()!! as UserProfileData
                state.userProfileData = userProfileData


                settingActivity.findViewById<TextView>(R.id.text_app_version).setText(
                    commonX.getPackageInfo().versionName
                )
                settingActivity.findViewById<TextView>(R.id.text_phone)
                    .setText(hidePhoneMiddle(userProfileData.profile.phone))
                // The authorisation row appears only when both flags are exactly 1. In that case a
                // relation_id of 5 shows as authorised, while 0 or a negative value shows as not.
                if (userProfileData.taoke.relation_auth_enabled == 1L
                    && userProfileData.profile.relation_needed == 1L
                ) {
                    settingActivity.findViewById<RelativeLayout>(R.id.layout_is_auth)
                        .setVisibility(View.VISIBLE)
                    settingActivity.findViewById<TextView>(R.id.text_is_auth)
                        .setText(if (userProfileData.profile.relation_id > 0L) "已授权" else "未授权")

                } else {
                    settingActivity.findViewById<RelativeLayout>(R.id.layout_is_auth)
                        .setVisibility(View.GONE)
                }

                // An app_notification_enabled of 0 picks fdsz_button_wxz, and any other value
                // picks fdsz_button_xz. The chosen resource id is also stored as the view's tag.
                val imagres =
                    if (userProfileData.profile.app_notification_enabled == 0L) R.mipmap.fdsz_button_wxz else R.mipmap.fdsz_button_xz
                settingActivity.findViewById<ImageView>(R.id.image_notice).setImageResource(imagres)
                settingActivity.findViewById<ImageView>(R.id.image_notice).setTag(imagres)
                // checkUptate runs only after the profile has been applied to the views.
                settingActivity.checkUptate()
            }
        } else {

            // On failure only the message is toasted, and no views change.
            thisActivity.toast(wrapper.getMessage())
            if (commonX.getCurrentActivity() == thisActivity) {

            }
        }

        MagicBus.post(ActionStopRefresh())
        // This id comes from com.priremex.app.R, not the bridenex R used above; as? leaves view
        // null when it is absent.
        val view =
            thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout
        if (view != null) {
            view.setRefreshing(false)
        }
        ProgressView.dismissProgress()
    }

}
