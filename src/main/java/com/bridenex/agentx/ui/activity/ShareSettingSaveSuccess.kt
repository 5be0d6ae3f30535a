/*
 * Handles a save response on the main thread according to its wrapper flags. Guests are sent to
 * YuFaDanReLoginActivity, a true status refreshes the owner and confirms, and anything else toasts
 * the server message. Except on the guest path, it then posts ActionStopRefresh, stops the
 * recyler_task_day SwipeRefreshLayout and dismisses the progress view.
 */
package com.bridenex.agentx.ui.activity

import android.app.Activity
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingSaveSuccess<T>(private val thisActivity: MagicBaseActivity, private val group: ShareSettingSaveClick) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        when {
            // is_guest is checked before status, so a guest response never reaches the success
            // branch. The early return skips the cleanup at the end, including dismissProgress.
            t.is_guest() -> {//登录失效，跳转重新登录
                if (t.message == "此账号已在其他设备登录") {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText(t.message)
                        show()
                    }
                }
                // This is stored before the login screen starts. A HomeActivity is not finished,
                // while any other activity is.
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            t.status -> {
                if (null == t.data) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${t.data}")

                // The refresh and toast run only when this activity is still the current one;
                // otherwise the response leads only to the cleanup below.
                if (commonX.currentActivity == thisActivity as Activity) {

                    // Data may be absent or of another type. The refresh does not depend on
                    // it.
                    val data = t.data as? UserProfileData

                    group.owner.refresh.invoke()
                    Toast.makeText(group.owner, null, Toast.LENGTH_SHORT).apply {
                        setText("设置成功")
                        show()
                    }

                }
            }
            else -> {
                // For a false status, the server's own message is shown as the toast.
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                    show()
                }
                if (commonX.currentActivity == thisActivity as Activity) {

                }
            }
        }

        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
