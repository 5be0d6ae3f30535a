/*
 * Handles the response to the cancel-authorization request. A guest response sends the user to
 * YuFaDanReLoginActivity with a logout action. A successful one toasts and refreshes the
 * SettingActivity reached through outer, but only if thisActivity is still in front. A failed one
 * shows the server message unless toasts are suppressed. The progress dialog and refresh
 * indicators are cleared afterwards.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CancelAuthResultAction<T>(private val thisActivity: BaseActivity,
                                val outer: CancelAuthConfirmAction) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        val responseWrapper = t!!

        // Guest responses return early, so the progress dialog and refresh state below are not
        // reset on this path.
        if (responseWrapper.is_guest) {
            if (responseWrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(responseWrapper.message)
            }
            // loginForwardActivity is set before the login screen starts; HomeActivity stays open
            // while any other activity finishes.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (responseWrapper.status) {

            if (responseWrapper.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data.toString())

            if (commonX.currentActivity == thisActivity) {
                responseWrapper.data
                outer.outer.outer.outer.toast("已取消授权")
                outer.outer.outer.outer.refresh()

            }
        } else {
            // Kotlin binds && tighter than ||, so the toast is skipped for a SuperSearchActivity
            // in search mode or whenever no_toast is set, and in both cases no_toast is reset to
            // false.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {

                thisActivity.no_toast = false
            } else {
                thisActivity.toast(responseWrapper.message)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }

        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.setRefreshing(false)//获取SwipeRefreshLayout的实例
    }

}
