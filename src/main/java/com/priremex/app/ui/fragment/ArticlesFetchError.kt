/*
 * Error action for a fetch. It posts `ActionHttpError` on MagicBus and stops the refresh spinner
 * if the activity has a `SwipeRefreshLayout`. It then logs the error and, when `isShowToast` is
 * set, shows it as a toast. The screen-changed marker message is the one error that gets neither
 * log nor toast.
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

internal class ArticlesFetchError<T>(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val parent: ArticlesFetch) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // 界面已切换时不提示
        if (e.message != "当前界面已改变") {
            // A throwable with no message falls back to the `net_error` string resource, so the
            // log call always gets a non-null text.
            val message = e.message ?: activity.getString(R.string.net_error)
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, activity)
            }
        }
    }
}
