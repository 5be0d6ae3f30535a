/*
 * Applies a product-list response to the fragment behind a JdHomeTabReload. Guest responses send
 * the user to the re-login screen. Successful ones replace the adapter contents and goodList and
 * store data.next in the fragment. Failures may show a toast. Every path except the guest one ends
 * by posting a stop-refresh event and clearing the spinner.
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

class Refresh2ResultAction<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val owner: JdHomeTabReload
) : Action1<ResponseWrapper<T>> {
    override fun call(rsp: ResponseWrapper<T>) {
        // For a guest, the server message is toasted, this activity is stored in
        // commonX.loginForwardActivity, and it is finished unless it is a HomeActivity; the early
        // return also skips the stop-refresh event below.
        if (rsp.is_guest) {
            ToastUtil.toast(rsp.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (rsp.status) {
            if (rsp.data == null) NLog.e("okhttp:data is null")
            // The list changes only while this activity is still current and data is present; a
            // null payload is only logged.
            if (commonX.currentActivity == thisActivity && rsp.data != null) {
                // 需要隐藏错误页面
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Whatever T is, the payload is cast to ProductData; any other type throws
                // ClassCastException here.
                val data = rsp.data as ProductData

                owner.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                    false
                // Both the adapter and goodList are cleared before refilling, so a reload replaces
                // the list rather than appending; goodList needs items to be non-null.
                owner.fragment.superSearchRecyclerAdapter.clear()
                owner.fragment.superSearchRecyclerAdapter.addAll(data.items)
                owner.fragment.next = data.next
                owner.fragment.goodList.clear()
                owner.fragment.goodList.addAll(data.items!!)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(rsp.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                //如果是切换tab，不需要处理这个错误提示
            }
        }
        // Runs after success and failure alike, so listeners and the spinner stop even when the
        // list was not touched.
        MagicBus.post(ActionStopRefresh())
        (owner.fragment.view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
