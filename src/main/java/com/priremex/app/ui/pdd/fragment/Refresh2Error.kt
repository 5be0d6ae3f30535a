/*
 * Handles errors from a refresh stream. It posts ActionHttpError on MagicBus and stops the
 * refresh_layout spinner if the activity has one, then reports the failure unless it came from
 * Refresh2Guard.
 */
package com.priremex.app.ui.pdd.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class Refresh2Error(

    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val task: Refresh2Task

) : Action1<Throwable> {

    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
        // This is the exact text Refresh2Guard throws, so leaving the screen ends the request
        // silently. Any other error is logged and toasted when isShowToast is set, falling back to
        // net_error when it has no message.
        if (t!!.message != "当前界面已改变") {
            val message = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", message)
            if (isShowToast) ToastUtil.toast(message, thisActivity)
        }
    }

}
