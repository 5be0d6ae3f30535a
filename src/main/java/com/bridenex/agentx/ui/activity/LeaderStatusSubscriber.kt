/*
 * Success action for the leader-status request. When is_guest is set, it sends the user to
 * YuFaDanReLoginActivity and returns early. Otherwise, while thisActivity is still current, it
 * applies the upgrade data, or it toasts the server message on failure. It then stops the refresh
 * spinner and the progress dialog.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.LeaderStatusData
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

class LeaderStatusSubscriber<T>(private val thisActivity: MagicBaseActivity, val outer: RefreshResponseAction<*>) : Action1<ResponseWrapper<out T>?> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        if (wrapper!!.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {//强制退出后重新登录
                Toast.makeText(thisActivity, wrapper.message, Toast.LENGTH_SHORT).show()
            }
            // This screen is stored before the re-login screen opens with action=logout.
            // HomeActivity stays open and any other screen finishes. The early return skips the
            // spinner and progress cleanup below.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {//当前页面未改变
                // data must be a non-null LeaderStatusData, or the !! or the cast throws.
                // team_upgrade_url is stored as upgradeUrl. show_team_upgrade true makes llUpgrade
                // VISIBLE, and false makes it GONE.
                val data = wrapper.data!! as LeaderStatusData
                outer.outer.outer.outer.outer.upgradeUrl = data.team_upgrade_url
                data.apply {
                    outer.outer.outer.outer.outer.llUpgrade?.visibility= if (show_team_upgrade) View.VISIBLE else View.GONE
                }

            }
        } else {
            Toast.makeText(thisActivity, wrapper.message, Toast.LENGTH_SHORT).show()
            if (commonX.currentActivity == thisActivity) {//当前页面未改变
            }
        }
        // Reached for both status outcomes, so the spinner and the progress dialog close whether
        // or not the server reported success.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
