/*
 * Applies a refresh response to the home tab. A guest response routes to re-login. A successful
 * response replaces the adapter's rows and the fragment's goodList with the returned items and
 * saves the next-page cursor, but only while thisActivity is still the current activity. Any other
 * failure toasts the server message when isShowToast is set.
 */
package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshSuccess<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val isShowToast: Boolean,
        private val load: RefreshLoad
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>?) {
        with(wrapper!!) {
            // A guest response sends the user to re-login with action "logout". HomeActivity stays
            // open and any other screen closes. The refresh indicator is reset below for it too.
            if (is_guest) {
                ToastUtil.toast(message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                if (thisActivity !is HomeActivity) thisActivity.finish()
            } else if (status) {
                data?.run {
                    // 不为空的
                } ?: run {
                    NLog.e("okhttp:data is null")
                }
                // A response that arrives after the user has moved to another activity is not
                // applied, so it cannot overwrite a screen that is no longer shown.
                if (commonX.currentActivity == thisActivity) {
                    //隐藏错误页面
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    // Both data!! and the cast throw if data is null or is not a ProductData.
                    val productData = data!! as ProductData
                    with(load.fragment) {
                        val adapter = superSearchRecyclerAdapter
                        // Clearing before adding replaces the list rather than appending: with 20
                        // rows shown and 10 items returned, 10 rows remain.
                        adapter.clear()
                        adapter.addAll(productData.items)
                        // This cursor is what SuperSearchMoreListener checks; an empty value means
                        // it requests no further pages.
                        next = productData.next
                        goodList.clear()
                        // goodList is rebuilt the same way so it holds the same items as the
                        // adapter.
                        goodList.addAll(productData.items)
                    }
                }
            } else {
                // Only this failure toast depends on isShowToast; the guest branch always toasts.
                if (isShowToast) ToastUtil.toast(message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                }
            }
            // Runs for success, failure and guest alike so the spinner stops on every path.
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.srl_home_swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }

}
