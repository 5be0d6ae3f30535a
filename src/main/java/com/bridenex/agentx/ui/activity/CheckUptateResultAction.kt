/*
 * Applies the update-check response to SettingActivity. A guest response forces re-login. A
 * successful one copies the IsUpdateAppData fields into owner and shows or hides the new_icon
 * badge, and a failed one toasts the server message. Both non-guest outcomes then post
 * ActionStopRefresh, stop the SwipeRefreshLayout and dismiss ProgressView.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.IsUpdateAppData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CheckUptateResultAction<T>(private val thisActivity: MagicBaseActivity, private val owner: SettingActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // A guest flag means the session is no longer valid: only the other-device message is
        // toasted, the current activity is saved as the return target, and YuFaDanReLoginActivity
        // opens with action=logout. HomeActivity stays alive underneath, while other screens
        // finish.
        if (responseWrapper.is_guest) {
            if (responseWrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(responseWrapper.message)
            }
            commonX.loginForwardActivity = thisActivity

            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }

            return
        }

        if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)

            // Fields are written only while this activity is still in front, so a response that
            // arrives after navigation leaves owner untouched.
            if (commonX.currentActivity == thisActivity) {
                // A null data payload throws NullPointerException here rather than clearing the
                // fields.
                val `is_update_app_data` = responseWrapper.data as IsUpdateAppData? ?: throw NullPointerException()
                owner.download_url = `is_update_app_data`.download_url
                owner.isUpdate = `is_update_app_data`.is_new
                owner.description = `is_update_app_data`.description
                owner.isFource = `is_update_app_data`.is_forced
                // For example, is_new = true makes new_icon visible, while false hides it with
                // INVISIBLE, which keeps its layout space.
                if (owner.isUpdate) {
                    owner.findViewById<TextView>(R.id.new_icon).visibility = View.VISIBLE
                } else {
                    owner.findViewById<TextView>(R.id.new_icon).visibility = View.INVISIBLE
                }
            }
        } else {
            thisActivity.toast(responseWrapper.message)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())

        val srLayout = thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout
        if (srLayout != null) srLayout.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
