/*
 * Starts a refresh of the fragment's header data when invoked as a plain function. It turns on the
 * SwipeRefreshLayout spinner, then fires two independent Rx requests, one for the latest notice
 * and one for portal data. Each request runs on the IO scheduler and delivers on the main thread
 * to handler objects that receive this instance, so they can reach the fragment and its header
 * view. Both subscriptions are handed to addInList with the hosting activity's subscriptionList.
 */
package com.bridenex.agentx.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.LatestNoticeItemData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class DiscoverRefresh(val fragment: DiscoverFragment) : () -> Unit {

    /**
     * Must run while the fragment is attached and its view exists, because view!! and the activity
     * casts throw otherwise.
     */
    override fun invoke() {
        //检查新通知
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        fragment.is_loading=false
        val subscription = fragment.api.getLatestNotice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(DiscoverRefreshNoticeNext(fragment.requireActivity() as BaseActivity,this))
                .subscribe(DiscoverRefreshNoticeSuccess(fragment.requireActivity() as BaseActivity,this),
                        DiscoverRefreshNoticeError<LatestNoticeItemData>(fragment.requireActivity() as BaseActivity,this))
        addInList(subscription, (fragment.requireActivity() as BaseActivity).subscriptionList)
        //刷新门户信息
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        fragment.is_loading=false
        // This request does not wait for the notice request, so the two sets of callbacks may
        // arrive in either order.
        val subscription1 = fragment.api.getDiscoverPortalData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(DiscoverRefreshPortalNext(fragment.requireActivity() as MagicBaseActivity,this))
                .subscribe(DiscoverRefreshPortalSuccess(fragment.requireActivity() as MagicBaseActivity,this),
                        DiscoverRefreshPortalError(fragment.requireActivity() as MagicBaseActivity,this))
        addInList(subscription1, (fragment.requireActivity() as MagicBaseActivity).subscriptionList)
    }

}
