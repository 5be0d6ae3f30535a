/*
 * Error action for a reload. It posts `ActionHttpError`, stops the refresh spinner and pauses the
 * adapter's load-more footer. Then it logs and optionally toasts the message. An error whose
 * message equals the marker thrown by `ArticlesReloadCheck` skips the log and toast, because that
 * error only means the user left the screen.
 */
package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class ArticlesReloadError<T>(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val parent: ArticlesReload) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // This pause happens even for the marker error. It runs before the message check, so the
        // footer stops whenever a reload fails.
        parent.fragment.businessAdapter.pauseMore()
        // 界面已切换时不提示
        if (e.message != "当前界面已改变") {
            val message = e.message ?: activity.getString(R.string.net_error)
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, activity)
            }
        }
    }
}
