package com.priremex.app.ui.activity

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class RefreshErrorAction<T>(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean
    , private val isShowToast: Boolean, private val parent: WithdrawRefreshLambda, parent1: WithdrawRefreshLambda) : Action1<Throwable> {

    /**
     * Error path of the balance refresh: it posts ActionHttpError, then stops both refresh
     * spinners whether or not a toast follows.
     */
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity as Activity).findViewById<View>(R.id.layout).apply {
            (this as? SwipeRefreshLayout)?.isRefreshing = false
        }
        // The guard throws exactly this message when the screen has changed; those errors stay
        // silent, all others are logged and may be toasted.
        if(e.message != "当前界面已改变") {
            val msg = e.message ?: activity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if(isShowToast) {
                ToastUtil.toast(msg,activity)
            }
        }
        parent.activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing=false
    }
}
