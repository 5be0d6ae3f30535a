/*
 * Applies a load-more response to HomeTabFragment. A guest wrapper sends the user to
 * YuFaDanReLoginActivity with action logout. A successful wrapper with data appends its items and
 * advances the next cursor, and a failed status shows the server message and pauses the adapter.
 * Every path posts ActionStopRefresh and dismisses the progress dialog.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabFragmentLoadMoreSuccess<T>(
    private val thisActivity: MagicBaseActivity,
    private val loadMore: HomeTabFragmentLoadMore
) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest session: send the user back to the login screen
        if (wrapper.is_guest())
        {
            // Only this exact message is shown as a toast; other guest messages redirect without
            // one.
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the login screen; any other activity is finished, so
            // going back does not return to it.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // The guest path stops the refresh indicators before it returns.
            MagicBus.post(ActionStopRefresh())
            ProgressView.dismissProgress()
            return
        }
        if (wrapper.status) {
            // A null data is only logged here, and the page is then not applied.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // The page is applied only while thisActivity is still current. A response that
            // arrives after navigation is dropped, but the spinner cleanup below still runs.
            if (commonX.getCurrentActivity() == thisActivity && wrapper.data != null) {
                // The cast requires T to be ProductData; any other type throws ClassCastException
                // here.
                var productData = wrapper.data!! as ProductData
                // Storing next here makes the following HomeTabFragmentLoadMore request fetch the
                // page after this one.
                loadMore.fragment.next = productData.next
                loadMore.fragment.superSearchRecyclerAdapter.addAll(productData.items)
                // goodList receives the same items as the adapter, so the two stay in step.
                loadMore.fragment.goodList.addAll(productData.items)
            }
        } else {
            thisActivity.toast(wrapper.message)
            loadMore.fragment.superSearchRecyclerAdapter.pauseMore()
            if (commonX.getCurrentActivity() == thisActivity) {
            }
        }
        // Only the non-guest paths reach this point; the guest path returns earlier without
        // resetting refresh_layout.
        MagicBus.post(ActionStopRefresh())
        val refreshView = thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        refreshView?.let { it.setRefreshing(false) }

        ProgressView.dismissProgress()
    }
}
