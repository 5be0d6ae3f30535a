/*
 * Success action for the product refresh. When is_guest is set, it opens the re-login screen. On
 * success, while the screen is current, it fills list_same from the returned ProductData and
 * toggles ll_same. It then either shows llUpgrade when there is no token or starts the
 * leader-status request, which is handled by the guard, subscriber and error action classes here.
 * Server failures show a toast, and the spinner and progress cleanup follows in every case except
 * the guest redirect.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.LeaderStatusData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshResponseAction<T>(private val thisActivity: MagicBaseActivity, val outer: RefreshLambda) : Action1<ResponseWrapper<out T>?> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        if (wrapper!!.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {//强制退出后重新登录
                Toast.makeText(thisActivity, wrapper.message, Toast.LENGTH_SHORT).show()
            }
            // Same guest redirect as in LeaderStatusSubscriber: HomeActivity stays open, other
            // screens finish, and the return skips the cleanup at the end.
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
            // Only runs while this screen is still in front and data is present. Here data must be
            // ProductData, or the cast throws.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {//当前页面未改变
                val data = wrapper.data!! as ProductData
                // Clearing before addAll replaces the old contents instead of appending to them,
                // and the adapter is told of the change afterwards.
                outer.outer.outer.outer.list_same.clear()
                outer.outer.outer.outer.list_same.addAll(data.items)
                outer.outer.outer.outer.same_adapter?.notifyDataSetChanged()
                // An empty items list hides the ll_same section. For example, zero items give GONE
                // and three items give VISIBLE.
                if (data.items.isEmpty()) {
                    outer.outer.thisApply.findViewById<LinearLayout>(R.id.ll_same).visibility = View.GONE
                } else {
                    outer.outer.thisApply.findViewById<LinearLayout>(R.id.ll_same).visibility = View.VISIBLE
                }
                outer.outer.outer.outer.apply {
                    // With an empty token, the upgrade row is shown at once and no leader-status
                    // request is made. Otherwise the request runs on the io scheduler and is
                    // observed on the main thread. It passes CurrentActivityGuard before
                    // LeaderStatusSubscriber, and its subscription is passed to addInList with
                    // subscriptionList.
                    if (NetSource.token.isEmpty()) {
                        llUpgrade?.visibility = View.VISIBLE
                    } else addInList(api.getLeaderStatus()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(CurrentActivityGuard<LeaderStatusData>(this, this@RefreshResponseAction))
                            .subscribe(LeaderStatusSubscriber<LeaderStatusData>(this, this@RefreshResponseAction),
                                    LeaderStatusErrorHandler<LeaderStatusData>(this, this@RefreshResponseAction)), this@RefreshResponseAction.outer.outer.outer.outer.subscriptionList)
                }
            }
        } else {
            Toast.makeText(thisActivity, wrapper.message, Toast.LENGTH_SHORT).show()
            if (commonX.currentActivity == thisActivity) {//当前页面未改变
            }
        }
        // The spinner lookup below uses com.priremex.app.R because the imported R is
        // com.bridenex.agentx.R. This cleanup runs right after the leader-status request starts,
        // and LeaderStatusSubscriber repeats it for non-guest answers.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
