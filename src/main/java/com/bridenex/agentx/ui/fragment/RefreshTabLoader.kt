/*
 * Loads a home tab's product list only while isLoaded is false. It otherwise follows the same
 * steps as Refresh2TabLoader, but hands the response to RefreshTabGuard, RefreshTabSuccess and
 * RefreshTabError.
 */
package com.bridenex.agentx.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

//渲染本页面
internal val RefreshTabLoader = { fragment: HomeTabFragment ->
    fragment.set_loading(false)
    if (fragment.isReady && fragment.userVisibleHint && !fragment.isLoaded) {  //是否注入后的必须条件
        // Set before the request is sent, not on success, so a second call made while this request
        // is running does nothing.
        fragment.isLoaded = true
        // view!! throws if the fragment has no view yet.
        val swipeRefreshLayout = fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)

        swipeRefreshLayout.isRefreshing = true
        // The request is sent with an empty cursor.
        fragment.next = ""

        fragment.api.getDtkItemsTab(

            fragment.item.id,
            fragment.sort,
            fragment.next
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshTabGuard(fragment.requireActivity() as MagicBaseActivity, fragment))
                .subscribe(RefreshTabSuccess(fragment.requireActivity() as MagicBaseActivity, fragment), RefreshTabError(fragment.requireActivity() as MagicBaseActivity, fragment))
                .addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
    }
}
