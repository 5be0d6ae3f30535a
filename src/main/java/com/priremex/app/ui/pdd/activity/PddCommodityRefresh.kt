/*
 * Builds the goods detail header for PddCommodityActivity and starts loading it. The header's
 * same_view list is bound to the activity's same_adapter, then api.getPddGoodDetail is asked for
 * the activity's goods_id and search_id. Each result passes JdCommodityRefreshLeaderNext in
 * doOnNext and then reaches PddCommodityRefreshCallback; both receive the activity, the header and
 * this refresher. An error posts ActionHttpError on MagicBus and stops the activity's refresh
 * spinner. The header is returned at once, before any response arrives.
 */
package com.priremex.app.ui.pdd.activity

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.ui.jd.activity.JdCommodityRefreshLeaderNext
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Fills the header that PddCommodityActivity already holds and starts the goods detail request.
 * The returned view is that same header.
 */
class PddCommodityRefresh(val activity: PddCommodityActivity) : Function0<View> {
    override fun invoke(): View {
        var rootview = activity.headerView
        // If headerView is null, this cast throws, so the activity must hold its header before
        // invoke() runs.
        var header: View = rootview as View
        // The list is bound to the activity's adapter, so whatever that adapter holds shows in the
        // header.
        var recycler = header.findViewById<RecyclerView>(R.id.same_view).apply {
            adapter = activity.same_adapter
        }

        // The request runs on the IO scheduler and results arrive on the main thread, so the steps
        // below may touch views.
        activity.api.getPddGoodDetail(activity.goods_id, activity.search_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(JdCommodityRefreshLeaderNext<SearchData>(activity, true, false, this))
                .subscribe(PddCommodityRefreshCallback<SearchData>(activity, true, false, rootview, this), { thr ->
                    MagicBus.post(ActionHttpError())
                    // If no view with this id is a SwipeRefreshLayout, the safe cast gives null
                    // and no spinner is stopped.
                    val refresh_layout = activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout
                    refresh_layout?.let {
                        refresh_layout.isRefreshing = false
                    }
                    // Guards throw exactly this message when the screen has changed, so that
                    // failure stays silent.
                    if (thr.message != "当前界面已改变") { //界面已切换时不再提示
                        // A throwable without a message falls back to the net_error string.
                        val errMsg = thr.message ?: activity.getString(R.string.net_error)
                        Log.e("11111111", errMsg)
                        val isShowToast = false
                        if (isShowToast)
                            ToastUtil.toast(errMsg, activity)
                    }

                    return@subscribe
                }).apply {
                    // addInList is applied to the Subscription that subscribe returns, so the
                    // activity's list holds this request.
                    addInList(activity.subscriptionList)
                }
        return rootview
    }
}
