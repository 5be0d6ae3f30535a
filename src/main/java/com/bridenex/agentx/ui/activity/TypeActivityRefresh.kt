/*
 * Reloads a TypeActivity list from the start: it shows the refresh spinner, resets the activity's
 * paging fields, picks an API request from the activity's position and filters, and subscribes to
 * it. The request runs on an IO thread and its results arrive on the main thread, where a guard, a
 * success handler and an error handler each receive this refresher.
 */
package com.bridenex.agentx.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.ProductData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Implementing () -> Unit lets this object be used as a plain callback and passed to its own
 * handlers.
 */
class TypeActivityRefresh(
    val typeActivity: TypeActivity
) : () -> Unit {
    override fun invoke() {
        typeActivity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        // Paging fields are reset before the request is made, so the reload is not treated as a
        // continuation of earlier loads.
        typeActivity._loading = false
        typeActivity.next = ""
        // -3 loads Juhuasuan items, 1 loads Taoqianggou items, everything else loads items by category
        val flow = when (typeActivity.position) {
            -3 -> typeActivity.api.getJuhuasuan(
                1,
                typeActivity.has_coupon,
                typeActivity.only_tmall,
                typeActivity.sort.toString(),
                ""
            )
            1 -> typeActivity.api.getTaoqianggou(
                1,
                typeActivity.has_coupon,
                typeActivity.only_tmall,
                typeActivity.sort.toString(),
                ""
            )
            -1 -> typeActivity.api.getDtkItemsType(
                typeActivity.cid,
                typeActivity.classify,
                typeActivity.has_coupon,
                typeActivity.only_tmall,
                typeActivity.sort.toString(),
                ""
            )
            else -> typeActivity.api.getDtkItemsType(
                typeActivity.cid,
                typeActivity.classify,
                typeActivity.has_coupon,
                typeActivity.only_tmall,
                typeActivity.sort.toString(),
                ""
            )
        }
        // doOnNext runs the guard on each emission before the success handler sees it, and
        // addInList keeps the subscription in the activity's list.
        flow.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(TypeRefreshGuard<ProductData>(typeActivity, this))
            .subscribe(
                TypeRefreshSuccess<ProductData>(typeActivity, this),
                TypeRefreshError<ProductData>(typeActivity, this)
            )
            .addInList(typeActivity.subscriptionList)
    }
}
