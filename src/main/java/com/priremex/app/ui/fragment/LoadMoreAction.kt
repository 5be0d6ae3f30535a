/*
 * Loads the next page of search results for a SuperSearchFragment when invoked as a no-argument
 * function. It picks an API call from fragment.searchType, runs it on the IO scheduler and
 * delivers on the main thread. Each response first passes SearchActivityCheck, which turns it into
 * an error if the activity is no longer current. A successful page updates the fragment's paging
 * fields, merges team products, appends to state.superSearchData and shows the items. The
 * subscription is stored in the activity's subscriptionList.
 */
package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class LoadMoreAction(private val fragment:SuperSearchFragment):()->Unit {
    override fun invoke() {
        // An empty next cursor means there is no further page, so no request is made and both
        // lists only receive an empty addAll.
        if(fragment.next.isEmpty()) { // 没有下一页
            fragment.superSearchRecyclerAdapter.addAll(emptyList())
            fragment.goodList.addAll(emptyList())
        } else {
            fragment.set_loading(false)
            // searchType 10 and any unlisted value call superSearch with identical arguments.
            val observable = when(this.fragment.searchType) {
                10 ->{
                    this.fragment.api.superSearch(state.searchKeyword, this.fragment.sort.toString(), this.fragment.has_coupon, this.fragment.only_tmall, this.fragment.next)
                }
                11 -> {
                    // has_coupon is held as a string, and this endpoint takes a boolean, so only
                    // "1" maps to true; the first argument is passed empty.
                    this.fragment.api.getPddCatGood("", state.searchKeyword, this.fragment.sort.toString(), this.fragment.list_id, this.fragment.next, this.fragment.has_coupon=="1")
                }
                12 -> {
                    // Example: sort 1 gives price asc, sort 2 gives price desc, sort 4 gives
                    // commissionShare desc, and sort 6 gives inOrderCount30DaysSku desc.
                    val sortName = when (this.fragment.sort) { //1 价格升序，2 价格降序，4 佣金比例，其余按30天销量
                        1, 2 -> "price"
                        4 -> "commissionShare"
                        else -> "inOrderCount30DaysSku"
                    }
                    val sortOrder = if (this.fragment.sort == 1) "asc" else "desc"
                    this.fragment.api.getJdGoodSearch(state.searchKeyword, sortName, sortOrder, this.fragment.has_coupon, this.fragment.next)
                }
                else -> {
                    this.fragment.api.superSearch(state.searchKeyword, this.fragment.sort.toString(), this.fragment.has_coupon, this.fragment.only_tmall, this.fragment.next)
                }
            }
            // requireActivity throws if the fragment is detached, and the cast fails if the host
            // is not a BaseActivity.
            val c = fragment.requireActivity() as BaseActivity
            // doOnNext runs before the subscriber, so a throw from SearchActivityCheck reaches the
            // error callback below.
            val s = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SearchActivityCheck(c, true, true, fragment))
                .subscribe({ resp ->
                    if (resp.is_guest()) {
                        ToastUtil.toast(resp.message, c)
                        commonX.loginForwardActivity = c
                        c.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (c !is HomeActivity) c.finish()
                        return@subscribe
                    }

                    if (resp.status) {
                        if (resp.data == null) NLog.e("okhttp:data is null")
                        // The data is applied only while c is still the current activity;
                        // otherwise the page is dropped, but the refresh stop below still runs.
                        if (commonX.currentActivity == c && resp.data != null) {
                            c.hideErrorPage()
                            resp.data!!.let {
                                // Storing the new cursor makes an empty next stop later loads at
                                // the top of invoke.
                                fragment.next = it.next
                                fragment.search_id = it.search_id
                                fragment.list_id = it.list_id
                                it.team_products.forEach{ obj -> obj.set_team_product(true)}
                                // Team products are flagged and inserted at index 0, so they come
                                // first; for example, 2 team products and 20 items give 22 entries
                                // with the team products first.
                                it.items.addAll(0, it.team_products)
                                // filterRepeating receives the merged list before it is appended
                                // anywhere.
                                fragment.filterRepeating(it.items)
                                //构造superSearchData
                                val superSearchData = state.superSearchData
                                // The shared search data grows across pages: it is read, appended
                                // to and written back.
                                superSearchData.items.addAll(it.items)
                                state.superSearchData = superSearchData
                                //展示数据
                                if (fragment.searchType == 10) {
                                    // For searchType 10, items go through checkXinJiang instead of
                                    // being added here.
                                    fragment.checkXinJiang(it.items)
                                } else {
                                    fragment.goodList.addAll(it.items)
                                    fragment.superSearchRecyclerAdapter.addAll(it.items)
                                }
                            }
                        }
                    } else {
                        ToastUtil.toast(resp.message, c)
                        if (commonX.currentActivity == c) {
                            fragment.goodList.addAll(emptyList())
                            fragment.superSearchRecyclerAdapter.addAll(emptyList())
                        }
                    }
                    // Both status outcomes post ActionStopRefresh and clear the spinner; the safe
                    // cast tolerates a missing or differently typed refresh_layout.
                    MagicBus.post(ActionStopRefresh())
                    (c.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let {
                        it.isRefreshing = false
                    }
                }
                    , { throwable ->
                        MagicBus.post(ActionHttpError())
                        (c.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let {
                            it.isRefreshing = false
                        }
                        throwable.message.let {
                            // The screen-changed error thrown by SearchActivityCheck gets no
                            // toast; a null message falls back to net_error.
                            if (it != "当前界面已改变") {
                                val message = it ?: c.getString(R.string.net_error)
                                Log.e("11111111", message)
                                ToastUtil.toast(message, c)
                            }
                        }
                        // Unlike the status-false branch, these empty adds do not check the
                        // current activity.
                        fragment.goodList.addAll(emptyList())
                        fragment.superSearchRecyclerAdapter.addAll(emptyList())
                    })
            // The subscription is tied to the activity through its subscriptionList.
            s.addInList(c.subscriptionList)
        }
    }

}
