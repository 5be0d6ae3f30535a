/*
 * Replaces HomeTabFragment's list with the first page of a refresh response. A guest wrapper
 * redirects to YuFaDanReLoginActivity without returning early, so the shared cleanup at the end
 * also runs for it. A successful wrapper with data clears and refills both the adapter and
 * goodList and resets the next cursor, while a failed status only shows the server message.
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
import com.priremex.app.ui.adapter.HomeOneAdapter
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabFragmentRefreshSuccess<T>(
    private val thisActivity: MagicBaseActivity,
   private val refresh: HomeTabFragmentRefresh
) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest session: send the user back to the login screen
        if (wrapper.is_guest()) {
            if (wrapper.message.equals("此账号已在其他设备登录")) {
                thisActivity.toast(wrapper.message)
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the login screen; any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // A null data is only logged here, and the page is then not applied.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")

            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // When the user has left this activity, the old list is kept instead of being written
            // into a screen that is no longer shown.
            if (commonX.getCurrentActivity() == thisActivity && wrapper.data != null) {
                var productData = wrapper.data!! as ProductData
                var homeOneAdapter: HomeOneAdapter = refresh.fragment.superSearchRecyclerAdapter
                // Clearing before adding makes a refresh replace the list rather than append to
                // it, unlike load-more.
                homeOneAdapter.clear()
                homeOneAdapter.addAll(productData.items)
                // next comes from this first page, so the following HomeTabFragmentLoadMore
                // request continues after it.
                refresh.fragment.next = productData.next
                refresh.fragment.goodList.clear()
                refresh.fragment.goodList.addAll(productData.items)

            }
        } else {
            // Unlike the load-more failure path, this path does not call pauseMore on the adapter.
            thisActivity.toast(wrapper.message)
            if (commonX.getCurrentActivity() == thisActivity) {
            }
        }
        // This runs for the guest path and for both success and failure status.
        MagicBus.post(ActionStopRefresh())
        val refreshView =
            thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        refreshView?.let { it.setRefreshing(false) }
        ProgressView.dismissProgress()
    }

}
