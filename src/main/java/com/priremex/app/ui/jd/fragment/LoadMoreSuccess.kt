/*
 * Applies a page-load response to the fragment. A guest response sends the user to the relogin
 * screen and returns early. A successful response appends items and advances the cursor, and a
 * failed one shows a toast and pauses load-more. Every response except a guest one ends by posting
 * ActionStopRefresh and stopping the swipe spinner.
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

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class LoadMoreSuccess<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore: JdHomeTabLoadMore
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The activity is stored as commonX.loginForwardActivity before relogin starts with action
        // "logout". A HomeActivity stays open, while any other activity is finished.
        if (wrapper.is_guest == true) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity,
                YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }

            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Items are applied only if this activity is still current and data is present; null
            // data with a true status is only logged.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                // The payload is cast to ProductData whatever T is. The next cursor is updated
                // before the same items are appended to both the adapter and goodList.
                val data = wrapper.data!! as ProductData

                loadMore.fragment.next = data.next

                loadMore.fragment.superSearchRecyclerAdapter.addAll(data.items)

                loadMore.fragment.goodList.addAll(data.items)

            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            loadMore.fragment.superSearchRecyclerAdapter.pauseMore()
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
