package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * Error handler for the self-buy request. The spinner and the progress dialog are cleared before
 * any message is shown.
 */
internal class SelfBuyErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    val typeActivity: TypeActivity
) : Action1<Throwable> {

    override fun call(it: Throwable) {
        //请求失败，系统异常
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            this.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // The screen-changed message from SelfBuyCheckAction stays silent. Other errors always
        // show a toast, using net_error when there is no message.
        if (it.message != "当前界面已改变") {
            val msg = if (it.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                it.message!!
            }
            ToastUtil.toast(msg, thisActivity)
        }
    }
}
