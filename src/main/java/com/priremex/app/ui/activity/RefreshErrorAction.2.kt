package com.priremex.app.ui.activity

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
 * Error handler for RefreshTask. It always posts ActionHttpError and stops the spinner.
 */
internal class RefreshErrorAction<T>(val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, val refresh: RefreshTask) : Action1<Throwable> {

    override fun call(t: Throwable) {
        //请求失败，系统异常
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            this.isRefreshing = false
        }
        // This exact message marks a response dropped because the screen changed, so no toast is
        // shown for it.
        if (t.message != "当前界面已改变") {
            // A throwable without a message falls back to net_error.
            val msg = if (t.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                t.message!!
            }
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }
    }
}
