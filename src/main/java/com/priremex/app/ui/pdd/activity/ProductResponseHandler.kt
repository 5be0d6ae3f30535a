/*
 * Handles a product response for a commodity screen as an RxJava Action1. A guest response toasts
 * its message, opens the re-login screen and returns early. Otherwise a successful response for
 * the still-current activity refills the same-items list and toggles its section, then sets
 * llUpgrade visibility. That visibility comes from NetSource.token, the profile's ws_enabled flag
 * and, if enabled, a chained leader-status request. Each non-guest response then posts
 * ActionStopRefresh and stops the swipe-refresh spinner.
 */
package com.priremex.app.ui.pdd.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.ui.jd.activity.JdCommodityRefreshLeaderNext
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.LeaderStatusData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The activity receives toasts, the error-page hiding and the refresh stop. outerLambda8 supplies
 * the commodity activity (via refresh) and applyView, whose views this handler updates.
 */
class ProductResponseHandler<T>(
    private var thisActivity: MagicBaseActivity, private var isNeedHideErrorPage: Boolean,
    private var isShowToast: Boolean, private val outerLambda8: PddCommodityRefreshCallback<*>
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Guest responses skip all list and refresh handling below.
        if(t.is_guest){
            ToastUtil.toast(t.message, thisActivity)
            // The activity is recorded as the login-forward target before the re-login screen is
            // started with action=logout.
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity, YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            // HomeActivity is kept open, while any other activity is finished so the user lands on
            // re-login.
            if( thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            //请求成功
            if (t.data == null) {
                // Only logged; null data then leaves the views as they are.
                NLog.e("okhttp:data is null")
            }
            // Views are updated only while this activity is still commonX.currentActivity, so a
            // response that arrives after the user has left changes nothing.
            if (commonX.currentActivity == this.thisActivity && t.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                // The payload is cast to ProductData, so this handler only works for product
                // responses; another payload type makes the cast throw.
                var data = (t.data!!) as ProductData
                // Clearing and then adding replaces the list contents in place, and the adapter
                // notification redraws it.
                outerLambda8.refresh.activity.list_same.clear()
                outerLambda8.refresh.activity.list_same.addAll(data!!.items)
                outerLambda8.refresh.activity.same_adapter
                    ?.notifyDataSetChanged()
                // With zero items the whole ll_same section is hidden rather than shown empty.
                if(data!!.items.isEmpty()){
                    outerLambda8.applyView.findViewById<LinearLayout>(R.id.ll_same).visibility = View.GONE
                }else{
                    outerLambda8.applyView.findViewById<LinearLayout>(R.id.ll_same).visibility = View.VISIBLE
                }
                // An empty token means no logged-in user, so the upgrade entry is hidden without
                // any request.
                if (NetSource.token.isEmpty()) {
                    outerLambda8.refresh.activity.llUpgrade?.visibility = View.GONE
                } else {
                    // When ws_enabled is 0 the upgrade entry is shown directly; any other value
                    // defers the decision to the leader-status response.
                    if (state.userProfileData.profile.ws_enabled == 0) {
                        outerLambda8.refresh.activity.llUpgrade?.visibility = View.VISIBLE
                    } else {
                        // The leader status request runs on the commodity activity, hiding the error page and without toasts
                        val leaderActivity: MagicBaseActivity = outerLambda8.refresh.activity
                        val leaderHideErrorPage = true
                        val leaderShowToast = false
                        // The request runs on the io scheduler and is delivered on the main
                        // thread. Each response passes through JdCommodityRefreshLeaderNext before
                        // the subscriber below. The subscription is added to the activity's
                        // subscriptionList.
                        outerLambda8.refresh.activity.api.leaderStatus
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(JdCommodityRefreshLeaderNext(leaderActivity,true,false,this))
                            .subscribe(object : Action1<ResponseWrapper<LeaderStatusData>> {
                                // This repeats the outer guest, current-activity and refresh-stop
                                // handling for the leader-status response.
                                override fun call(t: ResponseWrapper<LeaderStatusData>) {
                                    if(t.is_guest){
                                    ToastUtil.toast(t.message, leaderActivity)
                                    commonX.loginForwardActivity = leaderActivity
                                    AnkoInternals.internalStartActivity(
                                    leaderActivity, YuFaDanReLoginActivity::class.java,
                                    arrayOf("action" to "logout")
                                    )
                                        if( leaderActivity !is HomeActivity){
                                            leaderActivity.finish()
                                        }
                                        return
                                    }

                                    if (t.status) {
                                        //请求成功
                                        if (t.data == null) {
                                            NLog.e("okhttp:data is null")
                                        }
                                        if (commonX.currentActivity == leaderActivity && t.data != null) {
                                            if (leaderHideErrorPage && leaderHideErrorPage) {
                                                leaderActivity.hideErrorPage()
                                            }
                                            // The upgrade URL is stored on the activity, and
                                            // llUpgrade is shown only when show_team_upgrade is
                                            // true.
                                            val data = t.data!! as LeaderStatusData
                                            outerLambda8.refresh.activity.upgradeUrl = data.team_upgrade_url
                                            outerLambda8.refresh.activity.llUpgrade
                                                ?.visibility = when(data.show_team_upgrade) {
                                                true->{
                                                    View.VISIBLE
                                                }
                                                false->{
                                                    View.GONE
                                                }
                                            }
                                        }
                                    } else {
                                        //请求失败
                                        if (leaderShowToast) {
                                            // With leaderShowToast set to false, a failed
                                            // leader-status response shows no toast.
                                            ToastUtil.toast(t.message, leaderActivity)
                                        }
                                        //本页面
                                        if (commonX.currentActivity == leaderActivity) {
                                        }
                                    }
                                    //不管是成功还是失败都停止swipe刷新
                                    MagicBus.post(ActionStopRefresh())
                                    (leaderActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.apply {
                                        isRefreshing = false
                                    }
                                }
                            },object :Action1<Throwable>{
                                // A leader-status error also stops the spinner and posts
                                // ActionHttpError.
                                override fun call(t: Throwable?) {
                                    MagicBus.post(ActionHttpError())
                                    (leaderActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.apply {
                                        isRefreshing = false
                                    }
                                    if (t!!.message != "当前界面已改变") {
                                        var errorMsg =
                                            if (t.message == null) leaderActivity.getString(R.string.net_error) else t.message!!
                                        Log.e("11111111",errorMsg)
                                        if (leaderShowToast) {
                                            ToastUtil.toast(errorMsg, leaderActivity)
                                        }
                                    }
                                }
                            })
                            .addInList(leaderActivity.subscriptionList)
                    }
                }
            }
        } else {
            //请求失败
            if (isShowToast) {
                // A failed product response is toasted only when isShowToast was passed as true.
                ToastUtil.toast(t.message, thisActivity)
            }
            //本页面
            if (commonX.currentActivity == thisActivity) {
            }
        }
        //不管是成功还是失败都停止swipe刷新
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }
}
