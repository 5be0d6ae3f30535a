/*
 * Handles a team-notice reply from NoticesLoadMore in four cases: guest, success while the
 * activity is current, success after the screen changed, and failed status. Every case but the
 * guest one closes the progress dialog, posts ActionStopRefresh and stops the
 * base_core_swipe_refresh spinner. LoadMoreSystemSuccess differs only in which cursor it sets.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.TeamNotice
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Appends a page of team notices and advances fragment.next.
 */
class LoadMoreTeamSuccess<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, val loadMore: NoticesLoadMore) : Action1<ResponseWrapper<out T>> {
    /**
     * bean is a non-null Kotlin parameter, so a null reply throws NullPointerException before this
     * body runs.
     */
    override fun call(bean: ResponseWrapper<out T>) {
        // Unlike the click handler, guests always go to re-login here. The return skips the
        // cleanup below.
        if (bean.is_guest) {
            ToastUtil.toast(bean.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>(
                "action" to "logout"
            )
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }

        // Example: a successful page whose next is 3 sets fragment.next to 3 and appends its
        // items, while a failed status leaves next as it was.
        if (bean.status) {
            if (bean.data == null)
                NLog.e("okhttp:data is null")

            // Data is applied only while this activity is in front. Otherwise the page is dropped,
            // but the cleanup still runs.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Data of another type throws ClassCastException. Null data leaves next and the
                // adapter untouched.
                val data = bean.data as TeamNotice?
                if (data != null) {
                    loadMore.fragment.next = data.next
                    // Items are added at the end; in the code shown only NoticesFragment.refresh
                    // clears the list.
                    loadMore.fragment.adapter.addAll(data.items)
                }
            }
        } else {
            // Pausing matches LoadMoreTeamError. Example for the toast rule below: during a
            // SuperSearchActivity search no toast appears, and no_toast is set to false even if it
            // already was.
            loadMore.fragment.adapter.pauseMore()
            // Same rule as elsewhere: suppressed during a SuperSearchActivity search or when
            // no_toast is set, and no_toast resets after one use.
            if (!(thisActivity is SuperSearchActivity && state.isSearch()) && !thisActivity.no_toast)
                ToastUtil.toast(bean.message, thisActivity)
            else
                thisActivity.no_toast = false

            if (commonX.currentActivity == thisActivity) {
            }
        }

        // Runs on success and failure, so the loading indicators always stop.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.base_core_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
