/*
 * Applies a leader-status response to Commodity2Activity. On a guest response it toasts the
 * message, records this activity in commonX.loginForwardActivity and opens the relogin screen with
 * action=logout. On success with data it stores team_upgrade_url on the owner and shows or hides
 * the upgrade row. On failure it may toast. Every path but the guest one ends by posting
 * ActionStopRefresh and stopping the refresh spinner.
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

class LeaderStatusSuccess<T>(private val thisActivity: MagicBaseActivity,
                           private val isNeedHideErrorPage: Boolean,
                           private val isShowToast: Boolean,
                           private val owner: Commodity2Activity) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        // Guest session: send the user to the login screen
        if (response.is_guest) {
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                    arrayOf("action" to "logout"))
            // HomeActivity stays open; any other screen is finished, so it is removed from the
            // back stack.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (response.status) {
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Data is applied only while this activity is still in front; a null payload is only
            // logged above and otherwise ignored.
            if (commonX.currentActivity == thisActivity && response.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // The cast assumes the payload is LeaderStatusData; any other type throws
                // ClassCastException here.
                val data = response.data!! as LeaderStatusData
                this@LeaderStatusSuccess.owner.upgradeUrl=data.team_upgrade_url
                // If llUpgrade is null, only upgradeUrl changes. For example,
                // show_team_upgrade=false gives View.GONE and true gives View.VISIBLE.
                owner.llUpgrade?.visibility = when(data.show_team_upgrade){
                    true->View.VISIBLE
                    false->View.GONE
                }
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(response.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

    }

}
