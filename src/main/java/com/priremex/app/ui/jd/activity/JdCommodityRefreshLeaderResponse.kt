/*
 * Handles the leader-status response on the detail screen in three branches: guest, success and
 * failure. On success, and only while the screen is in front and data is present, it writes
 * upgradeUrl and toggles llUpgrade. JdCommodityHeaderViewBuilder filled llUpgrade, and its click
 * handler reads upgradeUrl. Every branch except the guest one ends by stopping the refresh through
 * both MagicBus and the srl_refresh view.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.LeaderStatusData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Applies the leader status to the JD detail screen: stores the team upgrade URL and shows the
 * upgrade bar when show_team_upgrade is set. A guest is sent to re-login.
 */
class JdCommodityRefreshLeaderResponse<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: JdCommodityRefreshResponse<*>
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept under the re-login screen; any other screen is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // Both casts assume the payload is LeaderStatusData and the activity is
                // JdCommodityActivity; otherwise a ClassCastException is thrown.
                val data = t.data as LeaderStatusData
                val activity = thisActivity as JdCommodityActivity
                activity.upgradeUrl = data.team_upgrade_url
                // If llUpgrade is still null, the safe call skips the visibility change while
                // upgradeUrl is still stored.
                activity.llUpgrade?.visibility = if (data.show_team_upgrade) View.VISIBLE else View.GONE
            }
        } else {
            // Failures are toasted only when isShowToast is set; upgradeUrl and the bar keep their
            // previous state.
            if (isShowToast) ToastUtil.toast(t.message, thisActivity)
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
