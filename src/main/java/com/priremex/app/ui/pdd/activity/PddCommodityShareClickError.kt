/*
 * Error callback for the share request. It posts ActionHttpError on MagicBus, stops a
 * SwipeRefreshLayout if the activity has one, and dismisses the progress dialog. It then shows the
 * throwable's message, or the net_error string when the message is null.
 */
package com.priremex.app.ui.pdd.activity

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class PddCommodityShareClickError<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val pddActivity: PddCommodityActivity
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())

        ((thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
        thisActivity.dismissProgressDialog()
        // This message comes from PddCommodityShareClickPreCheck, so leaving the page ends the
        // request without a toast.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(
                (if (t.message == null)
                    thisActivity.getString(R.string.net_error) as String
                else
                    t.message!!), thisActivity
            )

        }
    }

}
