package com.priremex.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class RefreshErrorAction<T>(private val thisActivity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val settingActivity: SettingActivity)
    : Action1<Throwable> {
    /**
     * Clears the refresh spinner and progress dialog before deciding whether to toast.
     */
    override fun call(throwable: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()

        // The guard's "screen changed" abort is not shown to the user
        if (throwable!!.message != "当前界面已改变") {
            ToastUtil.toast(
                throwable.message ?: thisActivity.getString(R.string.net_error), thisActivity
            )
        }
    }

}
