/*
 * Error callback for a share request: it closes the activity's progress dialog, posts
 * ActionStopRefresh on MagicBus, shows the error message as a toast and stops the activity's
 * swipe-refresh spinner if it has one.
 */
package com.priremex.app.ui.adapter

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.adapter.RecommendTabFriendRecyclerAdapter.CommonViewHolder

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * 分享失败的回调
 */
class ShareErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val holder: CommonViewHolder,
    holder1: CommonViewHolder
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Only this exact message stays silent; a null message is not equal to it, so it still
        // gets a toast, worded from the net_error string.
        if (e.message != "当前界面已改变") {
            val msg = if (e.message == null) {
                thisActivity.getString(R.string.net_error)
            } else
                e.message!!
            ToastUtil.toast(msg,thisActivity)
        }
        ((thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout)) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
