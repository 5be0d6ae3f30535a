/*
 * Handles a failed copy request. It posts ActionHttpError on MagicBus, stops any swipe-refresh
 * spinner and dismisses the progress dialog. It then shows a toast with the error message, or with
 * net_error when the message is null. It skips the toast for the page-changed throwable from
 * CopyTaobaoCheckAction.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class CopyTaobaoErrorAction<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage:Boolean,val handler:CopyTaobaoClick)
    : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // The match uses the message text, so this string must be exactly the same as the one
        // thrown in CopyTaobaoCheckAction.
        if (t.message != "当前界面已改变") {
            val text = t.message?:thisActivity.getString(R.string.net_error)
            ToastUtil.toast(text, thisActivity)
        }
    }
}
