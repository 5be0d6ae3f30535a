/*
 * Two Rx error callbacks for self-buy requests, one tied to Commodity2Activity and one to
 * TypeActivity, run the same steps: post ActionHttpError, stop a SwipeRefreshLayout spinner,
 * dismiss the progress dialog, then toast the error message unless it is the page-changed one.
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

class Commodity2SelfBuyErrorAction<T>(private val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, private val commodity2Activity: Commodity2Activity):Action1<Throwable>{
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // The safe cast leaves layouts without a swipe_refresh view untouched.
        val swipe_refresh = activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        swipe_refresh?.isRefreshing = false
        activity.dismissProgressDialog()

        if(t.message  == "当前界面已改变"){

        }else{
            var strMsg = t.message ?: activity.getString(R.string.net_error)
            ToastUtil.toast(strMsg, activity)
        }
    }
}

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
        if (it.message != "当前界面已改变") {
            // A null message falls back to the net_error resource string, so a toast is still
            // shown.
            val msg = if (it.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                it.message!!
            }
            ToastUtil.toast(msg, thisActivity)
        }
    }
}
