/*
 * Rx success handler for share requests that branches on the response wrapper. A guest response
 * sends the user to YuFaDanReLoginActivity and returns early, which skips the cleanup at the end.
 * A success, while the activity is still current, marks the share activity as shared and finishes
 * it. A failure shows the server message unless the toast is suppressed. Every non-guest path ends
 * by closing the progress view, posting ActionStopRefresh and stopping the swipe refresh.
 */
package com.bridenex.agentx.ui.activity

import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareResponseAction<T>(private val activity: BaseActivity,private val shareActivity:MaterialShareActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {


        if (t.is_guest == true) {
            // The toast appears only for this exact message; other guest responses log out without
            // one.
            if (t.message == "此账号已在其他设备登录") {
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity)
                activity.finish()
            return
        } else {

            // A null status is treated like false and takes the failure branch.
            if (t.status == true) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                // When another screen has come to the front, the success is not reported and the
                // share activity stays open.
                if (commonX.currentActivity == activity) {
                    t.data?.let {
                    }
                shareActivity.is_shared_alert = false
                shareActivity.is_shared = true
                Toast.makeText(shareActivity, "推送成功", Toast.LENGTH_SHORT).show()
                shareActivity.finish()
                }

            } else {
                // This reads as (search activity and isSearch) or no_toast; no_toast suppresses a
                // single toast and is cleared here.
                if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast) {
                    activity.no_toast = false
                } else {
                    Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
                }





                if (commonX.currentActivity == activity) {
                }
            }
        }


        ProgressView.dismissProgress()

        MagicBus.post(ActionStopRefresh())

        activity.findViewById<View>(R.id.recyler_task_day)?.let {
            if (it is SwipeRefreshLayout)
                it.isRefreshing = false
        }

    }
}
