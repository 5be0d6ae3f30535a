/*
 * Handles the first response of the self-buy flow as an Rx next callback. A guest response sends
 * the user to the re-login screen. A successful response with data either opens the Pdd
 * authorization dialog or starts a promotion request, whose results go to guard, result and error
 * handlers that are each given this action. A failed status only shows a toast. Every non-guest
 * path ends by posting ActionStopRefresh, stopping the swipe refresh and dismissing the progress
 * dialog.
 */
package com.priremex.app.ui.pdd.activity

import com.priremex.app.data_transfer_object.CommandData
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.PddAuthDialog

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCommoditySelfBuySuccessAction<T> constructor(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    val commodityActivity: PddCommodityActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest responses stop here. The activity is stored as commonX.loginForwardActivity before
        // YuFaDanReLoginActivity starts with action=logout, and any activity other than
        // HomeActivity is finished. The early return skips the cleanup at the end of this method.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            val jump_to = thisActivity
            commonX.loginForwardActivity = thisActivity
            jump_to.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // The response is acted on only while this activity is still commonX.currentActivity
            // and data is present. Otherwise only the shared cleanup below runs.
            if (this.thisActivity == commonX.currentActivity && wrapper.data != null) {
                if (this.isNeedHideErrorPage) {
                    this.thisActivity.hideErrorPage()
                }
                // The data is cast to SuperSearchData. An isBind of 2 opens PddAuthDialog with a
                // share-click listener instead of fetching the promotion.
                val data = wrapper.data as SuperSearchData?
                if (data!!.isBind == 2) {
                    PddAuthDialog()
                        .setListener(PddCommodityShareClickAuthListener(data, commodityActivity))
                        .show(commodityActivity.supportFragmentManager, "")
                } else {
                    commodityActivity.showProgressDialog()
                    // The promotion for goods_id and search_id is fetched on the io scheduler and
                    // delivered on the main thread. Each item passes SelfBuyCurrentActivityGuard
                    // in doOnNext before SelfBuyResultHandler, and errors go to
                    // SelfBuyErrorHandler.
                    val subscription = commodityActivity
                        .api.getPddPromotion(commodityActivity.goods_id, commodityActivity.search_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(
                            SelfBuyCurrentActivityGuard<CommandData>(
                                commodityActivity,
                                true, this
                            )
                        )
                        .subscribe(
                            SelfBuyResultHandler<CommandData>(
                                commodityActivity
                                , true, this
                            ),
                            SelfBuyErrorHandler<Throwable>(
                                commodityActivity
                                , true, this
                            )
                        )
                    // The new subscription is recorded in the commodity activity's
                    // subscriptionList alongside its other subscriptions.
                    addInList(subscription, commodityActivity.subscriptionList)
                }
            }
        } else {
            // A false status shows only the server message before the shared cleanup.
            ToastUtil.toast(wrapper.message, thisActivity)

            if (thisActivity == commonX.currentActivity) {
            }
        }
        // This shared cleanup runs for every non-guest response, whether or not the
        // current-activity check passed.
        MagicBus.post(ActionStopRefresh())
        (this.thisActivity.findViewById<View>(R.id.mainSwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
        this.thisActivity.dismissProgressDialog()
    }
}
