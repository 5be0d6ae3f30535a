/*
 * Applies a load-more response to HomeTabOneFragment in one of three branches: guest, success or
 * failure. Success appends the returned ProductData items to the fragment's adapter and goodList
 * and saves next. Failure toasts the message and calls the adapter's pauseMore. Both then reach
 * the shared cleanup at the end, which posts ActionStopRefresh, stops the activity's
 * SwipeRefreshLayout and dismisses the progress view.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LoadMoreResultAction<T> (
        private val thisActivity: MagicBaseActivity,
        private val outer: HomeTabOneLoadMoreTask) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        when {
            // Guest responses open re-login with action "logout", stop the refresh, dismiss the
            // progress and return early. HomeActivity is kept open; other activities finish.
            t.is_guest -> { //游客登陆
                // The toast appears only for the exact server message saying the account is logged
                // in on another device.
                if (t.message == "此账号已在其他设备登录") {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText(t.message)
                        show()
                    }
                }
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                MagicBus.post(ActionStopRefresh())
                ProgressView.dismissProgress()
                return
            }
            t.status -> { //成功
                // Null data is only logged; the check below then skips applying items, yet the
                // cleanup still runs.
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
                // Items are applied only while this activity is current and data is non-null.
                // Here data must be a ProductData, or the cast throws.
                if (commonX.currentActivity == thisActivity && t.data != null) {
                    t.data!!.let {
                        val result: ProductData = it as ProductData
                        // next is saved before items are added, and the adapter and goodList
                        // receive the same items in the same order.
                        outer.fragment.next = result.next
                        outer.fragment.superSearchRecyclerAdapter.addAll(result.items)
                        outer.fragment.goodList.addAll(result.items)
                    }
                }

            }
            else -> { //失败
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                    show()
                }
                outer.fragment.superSearchRecyclerAdapter.pauseMore()
                if (commonX.currentActivity == thisActivity) {

                }
            }
        }
        // Reached after success and failure only; the guest branch has already returned and never
        // resets refresh_layout.
        MagicBus.post(ActionStopRefresh())
        // findViewById may return null, and only a SwipeRefreshLayout is stopped; any other view
        // with that id is ignored.
        thisActivity.findViewById<View>(R.id.refresh_layout)
                ?.let {
                    if (it is SwipeRefreshLayout) {
                        it.isRefreshing = false
                    }
                }
        ProgressView.dismissProgress()
    }
}
