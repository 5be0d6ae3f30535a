/*
 * Asks the server for a JD promotion for this goods_id and coupon_url, after the shared 1000 ms
 * click throttle, a "fuzhi_jd" event and a login check. The request runs on the IO scheduler, and
 * results come back on the main thread while a progress dialog is shown. Success goes through
 * ActivityStillCurrentAction and then ResponseHandlerAction. On error, the handler stops any
 * refresh spinner, closes the dialog and shows a toast. The subscription is added to
 * subscriptionList.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun JdCommodityActivity.promotionClick(clickedView: View) {
    /* 过滤快速点击 */
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) return

    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = clickedView.id
    ViewX.touchTime = System.currentTimeMillis()

    pushEvent("fuzhi_jd")

    if (NetSource.token.isEmpty()) {
        startActivity<YuFaDanReLoginActivity>()
        return
    }

    // The request is built before the dialog appears and only starts when subscribe is called
    // below.
    val jdPromotion = api.getJdPromotion(goods_id, coupon_url)
    showProgressDialog()
    jdPromotion
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ActivityStillCurrentAction<CommandData>(this, true, this))
            .subscribe(ResponseHandlerAction<CommandData>(this, true, this), { throwable ->
                MagicBus.post(ActionHttpError())

                (findViewById<View>(R.id.mRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                dismissProgressDialog()
                // No toast is shown for the "当前界面已改变" error message; a null message shows
                // net_error instead.
                if (throwable.message != "当前界面已改变") {
                    ToastUtil.toast(if (throwable.message == null) getString(R.string.net_error) else throwable.message!!, this)
                }
            }).addInList(subscriptionList)
}
