/*
 * Builds the commodity header's image slides. It attaches the same-items adapter to the header's
 * RecyclerView, then fills the image pager either from product data already in state or from a
 * misc-info request. The request runs on the IO scheduler and is delivered on the main thread. It
 * passes Commodity2MiscInfoGuard, then reaches Commodity2MiscInfoSuccess or
 * Commodity2MiscInfoError; all three get this object so they can call back into the activity. The
 * subscription is added to the activity's subscriptionList.
 */
package com.priremex.app.ui.activity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.priremex.app.R
import com.priremex.app.data_transfer_object.MiscInfo
import com.priremex.app.source.state
import com.tmall.ultraviewpager.UltraViewPager

import kotlin.jvm.functions.Function0

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList

internal class Commodity2SlidesRefresh(
    val commodity: Commodity2Activity
) : Function0<View> {
    /**
     * Returns headerView at once; on the fetch path the pager and product data are filled later on
     * the main thread.
     */
    override fun invoke(): View = commodity.headerView.apply {
        this.findViewById<RecyclerView>(R.id.same_view).adapter = commodity.same_adapter
        // With 0 or 1 images the slides are fetched from getMiscItemInfo; with 2 or more the
        // stored images are used directly.
        if (state.commonProductData.images.size < 2) {
            // All three actions get isNeedHideErrorPage true and isShowToast false, so a failed or
            // rejected response still draws the page without a toast.
            commodity
                .api
                .getMiscItemInfo(state.commonProductData.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Commodity2MiscInfoGuard<MiscInfo>(commodity, true, false, this, this@Commodity2SlidesRefresh))
                .subscribe(
                    Commodity2MiscInfoSuccess<MiscInfo>(commodity, true, false, this, this@Commodity2SlidesRefresh),
                    Commodity2MiscInfoError<MiscInfo>(commodity, true, false, this, this@Commodity2SlidesRefresh)
                )
                .addInList(commodity.subscriptionList)
        }
        else {
            val homeViewModel = state
            val commonProductData = homeViewModel.commonProductData

            commodity.imgList.clear()
            // On this path imgList mirrors the stored images; for example, five stored images give
            // a five-page pager.
            commodity.imgList.addAll(commonProductData.images)
            // slide_images is mirrored from images so both lists agree, as on the fetch path.
            commonProductData.slide_images.clear()
            commonProductData.slide_images.addAll(commonProductData.images)
            commodity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()

            homeViewModel.commonProductData = commonProductData
            // The page is drawn at once on this path, while on the fetch path the success or error
            // action calls refreshOther later.
            commodity.refreshOther()
        }
    }
}
