/*
 * Handles a failed request for the commodity screen. It posts ActionHttpError on MagicBus and
 * stops the srl_refresh spinner if the activity has one. For any error except one specific
 * message, it logs the message, or the net_error string when the message is null, and toasts it
 * when isShowToast is set.
 */
package com.priremex.app.ui.jd.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class JdCommodityRefreshError<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: JdCommodityRefreshResponse<*>
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false

        // Only an exact match of this message is silenced; a null message does not match, so it is
        // logged.
        if (t.message != "当前界面已改变") {
            val message: String = if (t.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                t.message!!
            }
            Log.e("11111111", message)
            if (isShowToast) ToastUtil.toast(message, thisActivity)
        }
    }
}
