/*
 * Handles a failed load-more request. It posts ActionHttpError, stops the swipe spinner and the
 * progress dialog, and pauses the adapter's load-more. It then shows a network toast, unless the
 * message is the screen-changed one that HomeTabFragmentRefreshGuard throws.
 */
package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabFragmentLoadMoreError<T>(
    private val thisActivity: MagicBaseActivity,
    private val loadMore: HomeTabFragmentLoadMore
) : Action1<Throwable> {


    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // The as? cast gives null when refresh_layout is missing or has another type, and the
        // spinner step is then skipped.
        val refreshView = thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        refreshView?.let { it.setRefreshing(false) }
        ProgressView.dismissProgress()
        loadMore.fragment.superSearchRecyclerAdapter.pauseMore()
        var bo: Boolean = !e.message.equals("当前界面已改变")
        // A null message compares as not true here. Any message containing this text returns right
        // after the toast, so the final NLog line never runs for it.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // A null message falls to else, which logs the text "null". The screen-changed message
        // gets no toast but is still logged below.
        when (e.message) {
            "Unable to resolve host \"api.app.example\": No address associated with hostname" -> thisActivity.toast(
                "网络不顺畅，请稍后重试"
            )
            "当前界面已改变" -> {
            }

            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", e.message.toString())
            }
        }
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }

}
