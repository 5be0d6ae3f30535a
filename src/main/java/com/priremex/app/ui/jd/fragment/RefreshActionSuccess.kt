/*
 * Applies a refresh response to the fragment behind JbHomeTabOneFragmentRefresh. A guest response
 * opens the re-login screen and returns early. A successful response with data replaces the list
 * while this activity is current. A failed response only toasts. All non-guest paths end by
 * stopping the refresh.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshActionSuccess<T>(private val thisActivity: MagicBaseActivity,private val isNeedHideErrorPage: Boolean,private val isShowToast: Boolean,
                             private val owner: JbHomeTabOneFragmentRefresh)
    : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // Both guest branches return, so guest responses skip the ActionStopRefresh post and
        // spinner reset at the end.
        if(responseWrapper.is_guest) {
            //登录失效
            ToastUtil.toast(responseWrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // Only activities other than HomeActivity are finished; HomeActivity stays open under
            // the login screen.
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
                return
            }else {
                return
            }
        }
        if (responseWrapper.status) {
            // A null payload is only logged; the update block below is then skipped, but the
            // refresh still stops.
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if(thisActivity == commonX.currentActivity && responseWrapper.data != null){

                if (isNeedHideErrorPage) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                }
                // Assumes the payload is ProductData, as requested by JbHomeTabOneFragmentRefresh.
                val productData = responseWrapper.data!! as ProductData
                // view!! throws if the fragment's view is already gone, even though the activity
                // was current.
                owner.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                // Adapter and goodList are replaced, not appended, because JbHomeTabOneFragmentRefresh always
                // asks for the first page.
                owner.fragment.superSearchRecyclerAdapter.clear()
                owner.fragment.superSearchRecyclerAdapter.addAll(productData.items)
                owner.fragment.next=productData.next
                // goodList receives the same items as the adapter, so both hold only the first
                // page after this call.
                owner.fragment.goodList.clear()
                owner.fragment.goodList.addAll(productData.items)
            }
        } else {
            // The list keeps its previous contents on a server-reported failure.
            if (isShowToast) {
                ToastUtil.toast(responseWrapper.message, thisActivity)
            }

            if(thisActivity == commonX.currentActivity){
            }
        }
        // Reached for both success and failure, so ActionStopRefresh fires even when nothing was
        // updated.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
