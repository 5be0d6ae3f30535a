/*
 * Reloads a home tab's product list when the fragment is ready and visible. It turns on the
 * spinner, clears the page cursor and requests the tab's items on the IO scheduler, with results
 * delivered on the main thread. Each response passes Refresh2TabGuard and then Refresh2TabSuccess;
 * errors, including the guard's, go to Refresh2TabError. Unlike RefreshTabLoader it does not check
 * isLoaded, so it reloads on every call that meets the condition.
 */
package com.bridenex.agentx.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.ProductData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

//渲染本页面
internal val Refresh2TabLoader = { fragment: HomeTabFragment ->
          fragment.set_loading(false)
          if (fragment.isReady && fragment.userVisibleHint)  //是否注入后的必须条件
          {
              fragment.isLoaded = true

              // view!! throws if the fragment has no view yet.
              val swipeRefreshLayout = fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)

              swipeRefreshLayout.isRefreshing = true
              // Cleared before the call so the request carries an empty cursor; Refresh2TabSuccess
              // stores the cursor from the response.
              fragment.next = ""

              fragment.api.getDtkItemsTab(

                               fragment.item.id,
                               fragment.sort,
                               fragment.next


                      )
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .doOnNext(Refresh2TabGuard<ProductData>(fragment.requireActivity() as MagicBaseActivity, fragment))
                      .subscribe(Refresh2TabSuccess<ProductData>(fragment.requireActivity() as MagicBaseActivity, fragment), Refresh2TabError<ProductData>(fragment.requireActivity() as MagicBaseActivity, fragment))
                      .addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
          }
      }
