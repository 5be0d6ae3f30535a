/*
 * Handles the checkPddBa response for a PddCommodityClick and, on success, starts the second
 * request. A guest response shows a toast, stores the activity as loginForwardActivity and opens
 * YuFaDanReLoginActivity with action logout. A successful response that still belongs to the
 * current activity either shows PddAuthDialog or calls getPddPromotion. That result goes to
 * PddPromotionSuccessHandler and PddPromotionErrorHandler, which get this handler as their owner
 * and so reach the same PddCommodityClick. Every path except the guest one ends by stopping
 * refresh and closing the progress dialog.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.PddAuthDialog
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * click is public because the promotion handlers read click.activity through owner.
 */
class CheckPddBaSuccessHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    val click: PddCommodityClick
) : Action1<ResponseWrapper<T>?> {

    override fun call(wrapper: ResponseWrapper<T>?) {
        // The guest branch returns early, so refresh and the progress dialog are not reset here.
        // HomeActivity stays open and any other activity is finished.
        if (wrapper!!.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // The reference check against commonX.currentActivity drops the result if another
            // screen has come to the front; a null data is only logged above.
            if (commonX.currentActivity === thisActivity && wrapper.data != null) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()

                val data = wrapper.data as SuperSearchData
                // When isBind equals 2 the auth dialog is shown with
                // PddCommodityShareClickAuthListener, and no promotion request is made.
                if (data.isBind == 2) {
                    PddAuthDialog()
                        .setListener(PddCommodityShareClickAuthListener(data, click.activity))
                        .show(click.activity.supportFragmentManager, "")
                } else {
                    val pddPromotion = click.activity.api.getPddPromotion(click.activity.goods_id, click.activity.search_id)
                    click.activity.showProgressDialog()
                    // Uses the same screen guard as PddCommodityClick, and the subscription joins
                    // the activity's subscriptionList.
                    pddPromotion.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // the result is dropped once the user has left this screen
                            if (commonX.currentActivity != click.activity) throw RuntimeException("当前界面已改变")
                        }
                        .subscribe(PddPromotionSuccessHandler(click.activity, true, this),
                            PddPromotionErrorHandler<CommandData>(click.activity, true, this)
                        ).addInList(click.activity.subscriptionList)

                }
            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity === thisActivity) {

            }
        }
        // Runs for both success and failure responses: it posts ActionStopRefresh and resets the
        // swipe container and progress dialog.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
