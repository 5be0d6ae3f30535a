/*
 * Handles errors from the similar-products request. It posts ActionHttpError on MagicBus and
 * clears the refresh spinner. Unless the error is the screen-changed abort thrown by SimilarCheck,
 * it logs the message and may toast it.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class SimilarError<T>(private val thisActivity: MagicBaseActivity,
                      private val isNeedHideErrorPage: Boolean,
                      private val isShowToast: Boolean,
                      private val owner: Commodity2Activity,
                      private val ll_same:LinearLayout) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        if (throwable.message != "当前界面已改变") {
            // A null message is replaced by R.string.net_error; a message such as "timeout" is
            // shown unchanged when isShowToast is true.
            val message = if (throwable.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                throwable.message!!
            }
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
    }
}
