/*
 * Handles errors from the Refresh2 request chain. It broadcasts ActionHttpError and clears the
 * refresh spinner on the activity's swipe_refresh_layout. It suppresses feedback for the
 * screen-changed message thrown by Refresh2CheckAction.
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

/**
 * 异常处理
 */
class Refresh2ErrorAction<T: Any>(private val activity: MagicBaseActivity,
                                 private val isNeedHideErrorPage:Boolean,
                                 private val isShowToast:Boolean,
                                 private val owner: TaskNewFragmentReload
                                 ) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // The spinner is reset before the message check, so it stops even when the error is
        // suppressed.
        activity.findViewById<View>(R.id.swipe_refresh_layout).apply {
            if (this is SwipeRefreshLayout) {
                isRefreshing = false
            }
        }

        // 界面已切换时不再提示
        if (t.message != "当前界面已改变") {
            // A Throwable without a message shows the net_error resource text.
            val errMsg: String = if (t.message == null) activity.getString(R.string.net_error) else t.message!!
            Log.e("11111111",errMsg)
            if (isShowToast) ToastUtil.toast(errMsg, activity)
        }
    }
}
