/*
 * Applies a leader-status response to CommodityActivity. A guest response sends the user to the
 * re-login screen and closes this screen unless it is the home screen. Otherwise, a successful
 * response with data stores the team upgrade URL and shows or hides the upgrade entry, and a
 * failed status may toast its message. Every non-guest outcome ends by posting ActionStopRefresh
 * and stopping the swipe refresh.
 */
package com.priremex.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.LeaderStatusData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LeaderStatusSuccessAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val commodityActivity: CommodityActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The guest check comes first, so a guest response never reaches the status handling below
        // and the refresh spinner is left as it is.
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // This activity is handed to commonX as the login forward activity before the re-login
            // screen starts with the extra action=logout.
            commonX.setLoginForwardActivity(thisActivity)
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the re-login screen; any other screen is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // Updates are skipped when another activity is in front or data is null, so a late
                // response does not touch the views of a screen the user has left.
                if (commonX.getCurrentActivity() == thisActivity && wrapper.data != null) {
                    if (isNeedHideErrorPage) {
                        if (isNeedHideErrorPage) {
                            thisActivity.hideErrorPage()
                        }
                    }
                    // This is an unchecked cast, so the request must return LeaderStatusData. Null
                    // data is only logged above and leaves the upgrade entry as it is.
                    val data: LeaderStatusData = wrapper.data as LeaderStatusData

                    commodityActivity.upgradeUrl = data.team_upgrade_url
                    // Only true shows the entry and any other value gives GONE; if llUpgrade is
                    // null, visibility is not changed.
                    commodityActivity.llUpgrade?.visibility = when (data.show_team_upgrade) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }

                }
            } else {
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                }
            }

            // This runs for both successful and failed statuses, so the refresh indicator stops
            // even when the response carries nothing usable.
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
