package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * Posts ActionHttpError rather than ActionStopRefresh and makes no retry.
 */
class SelfBuyErrorAction<T>(private val thisActivity: MagicBaseActivity,
                             private val isNeedHideErrorPage : Boolean,
                             private val fragment: SuperSearchFragment) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
        thisActivity.dismissProgressDialog()
        // Guard aborts carry this message and end silently; a null message falls back to
        // net_error.
        if (t.message != "当前界面已改变")
            ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error)
                    , thisActivity)
    }

}
