/*
 * Handles errors from the business-type request. It always posts ActionHttpError and stops the
 * store_house_ptr_frame spinner when the activity has one. It skips the log and toast when the
 * error is the marker thrown by the check action, so leaving the screen stays silent.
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

internal class BussinessTypeErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: MeDataSuccessAction<*>
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {

        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.store_house_ptr_frame) as? SwipeRefreshLayout)?.isRefreshing = false
        if (throwable.message != "当前界面已改变") {
            // A throwable with no message falls back to the net_error string.
            val msg = if (throwable.message == null) thisActivity.getString(R.string.net_error) else throwable.message
            Log.e("11111111", msg!!)
            if (isShowToast) ToastUtil.toast(msg, thisActivity)

        }
    }
}
