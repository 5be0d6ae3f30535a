package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ErrorHandlerA<T>(private val activity: MagicBaseActivity,
                       private val needHideErrorPage: Boolean,
                       private val function: (T) -> Unit,
                       private val showToast: Boolean,
                       private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        // Posted for every error, including the activity-changed one.
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout = activity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.isRefreshing = false
        // The activity-changed error gets no log or toast, but failFunction still runs below.
        if (t.message != "当前界面已改变") {
            // A throwable without a message falls back to the generic network-error string.
            val message = if (t.message == null) activity.getString(R.string.net_error) else t.message!!
            Log.e("11111111", message)
            if (showToast)
                ToastUtil.toast(message, activity)
        }
        failFunction()
    }

}
