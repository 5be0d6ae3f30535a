/*
 * On a failed request, it posts ActionHttpError on MagicBus and turns off the swipe-refresh
 * spinner when the layout exists. Only then does it decide whether to log and toast.
 */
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

class Commodity2ActivityOnNewIntentActionNoProgress3<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val isShowToast: Boolean, val commodity2Activity: Commodity2Activity): Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
        // This skips the message thrown by the guard actions when the activity has changed. A null
        // message is replaced by the net_error string before logging.
        if (throwable.message != "当前界面已改变") {
            val msg = throwable.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }
    }
}
