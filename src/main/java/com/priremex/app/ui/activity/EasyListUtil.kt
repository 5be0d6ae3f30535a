package com.priremex.app.ui.activity

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Loads one page of products into a list. With goodList empty the page is the first one: the
 * adapter is cleared and the list scrolled to the top. An empty next cursor stops paging.
 */
object EasyListUtil {
    fun addData(recyclerView: RecyclerView, observable: Observable<ResponseWrapper<ProductData>>, goodList: MutableList<CommonProductData>,
                adapter: RecyclerArrayAdapter<CommonProductData>, result: ResultCheckGoodsList) {
        val activity = result.activity
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ResultCheckAction(activity, true))
                .subscribe({
                    if (it.status && it.data != null) {
                        val page = it.data!!
                        if (goodList.isEmpty()) {
                            adapter.clear()
                            recyclerView.scrollToPosition(0)
                        }
                        result.check(page)
                        goodList.addAll(page.items)
                        adapter.addAll(page.items)
                        if (page.next.isEmpty()) adapter.stopMore()
                    } else {
                        ToastUtil.toast(it.message, activity)
                        activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    }
                }, {
                    activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    adapter.pauseMore()
                    if (it.message != "当前界面已改变") ToastUtil.toast(it.message ?: activity.getString(R.string.net_error), activity)
                })
                .addInList(activity.subscriptionList)
    }
}
