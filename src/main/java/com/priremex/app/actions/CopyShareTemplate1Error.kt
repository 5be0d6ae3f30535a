/*
 * Handles a failed request on a MagicBaseActivity screen. It closes the progress dialog, posts
 * ActionStopRefresh on MagicBus, shows a toast and stops the refresh spinner. The toast shows the
 * throwable's message, or the net_error string when the message is null. A throwable carrying the
 * message that CopyShareTemplate1Guard throws is not toasted, so a screen change passes silently.
 */
package com.priremex.app.actions

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import com.priremex.app.data_transfer_object.CommandData
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * Desc:       命令回调
 */
class CopyShareTemplate1Error<T>(private val thisActivity: MagicBaseActivity,
                                 private val isNeedHideErrorPage: Boolean, /*是否需要隐藏错误页面*/
                                 private val functor: (CommandData) -> Unit /*执行命令*/)
    : Action1<Throwable> {
    override fun call(e: Throwable) {
        thisActivity.dismissProgressDialog()//第一步关闭dialog
        MagicBus.post(ActionStopRefresh())//通知刷新结束，比如刷新动画要对其切换动画

        if (e.message != "当前界面已改变") {
            val message = if (e.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                e.message!!
            }
            ToastUtil.toast(message, thisActivity)
        }
        // findViewById gives null when the layout has no swipe_refresh_layout id. A view with that
        // id that is not a SwipeRefreshLayout is left alone.
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
    }
}
