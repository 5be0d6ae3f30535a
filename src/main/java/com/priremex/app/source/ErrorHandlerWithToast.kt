package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * 访问网络错误的处理方式
 */
class ErrorHandlerWithToast<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean,
                        private val function: (t: T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {

    /**
     * Always toasts, unless the error came from an activity-change guard.
     */
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        // The dialog and spinner are cleared before the toast on every error.
        thisActivity.dismissProgressDialog()
        if (t!!.message != "当前界面已改变") {
            val errorMes = if (t.message == null) thisActivity.getString(R.string.net_error) else t.message
            ToastUtil.toast(errorMes!!, thisActivity)
        }
        // Runs for guard errors too, whatever the current activity.
        failFunction()
    }

}
