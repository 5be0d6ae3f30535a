/*
 * Success action for the misc-info request, splitting responses into guest, successful and failed
 * cases. A guest response sends the user to re-login. A successful one, if this activity is still
 * current, toggles the postage and insurance rows and copies sales_count and slides into
 * state.commonProductData and the activity's imgList. It then refreshes the image pager and draws
 * the rest of the page with refreshOther. A failed status toasts only when isShowToast is set and
 * still draws the page. Except for guests, it ends by posting ActionStopRefresh and stopping the
 * swipe spinner.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.MiscInfo
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.tmall.ultraviewpager.UltraViewPager

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class Commodity2MiscInfoSuccess<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val applyView: View,
    val refresh: Commodity2SlidesRefresh
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Guest responses go to re-login and return early, so ActionStopRefresh is not posted and
        // the spinner is not stopped here. HomeActivity is never finished.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            // Only logged; null data draws the rest of the page below without the misc info.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Nothing is applied to the views or state once another activity is current.
            if (commonX.currentActivity == thisActivity) {
                // Commodity2SlidesRefresh builds this action with isNeedHideErrorPage true, so an
                // error page left from an earlier failure is hidden here.
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // With null data, refreshOther runs here because the apply block below is skipped.
                // With data, it runs at the end of that block instead, so it runs once either way.
                if (t.data == null) refresh.commodity.refreshOther()
                // Throws ClassCastException if data is not a MiscInfo.
                t.data?.let { it as MiscInfo }?.apply {
                    val homeViewModel = state
                    val commonProductData = homeViewModel.commonProductData
                    // free_shipment and is_prepay switch each row between VISIBLE and GONE, so a
                    // false value also removes the row's space from the layout.
                    applyView.findViewById<LinearLayout>(R.id.ll_postage).visibility = if (free_shipment) View.VISIBLE else View.GONE
                    applyView.findViewById<LinearLayout>(R.id.ll_insurance).visibility = if (is_prepay) View.VISIBLE else View.GONE
                    commonProductData.sales_count =
                        sales_count

                    refresh.commodity.imgList.clear()
                    // Empty slides fall back to imageFromIntent and leave the stored images and
                    // slide_images untouched.
                    if (slides.isEmpty()) {
                        refresh.commodity.imgList.addAll(refresh.commodity.getImageFromIntent())

                    } else {
                        // Non-empty slides fill imgList, slide_images and images with the same
                        // list; for example, three slides leave all three lists at size three.
                        refresh.commodity.imgList.addAll(slides)

                        commonProductData.slide_images.clear()
                        commonProductData.slide_images.addAll(slides)
                        commonProductData.images.clear()
                        commonProductData.images.addAll(slides)
                    }
                    // Must follow the imgList rebuild so the pager shows the new list.
                    refresh.commodity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()

                    homeViewModel.commonProductData = commonProductData
                    refresh.commodity.refreshOther()
                }
            }
        } else {
            // On a failed status the rest of the page is still drawn with refreshOther, without
            // the misc info.
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                refresh.commodity.refreshOther()
            }
        }

        // Reached on the success path, the failed path and when the activity is no longer current,
        // so the spinner stops in every non-guest case.
        MagicBus.post(ActionStopRefresh())
        val swipeRefresh = thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        swipeRefresh?.isRefreshing = false
    }
}
