/*
 * Handles a failed update check by posting ActionHttpError on MagicBus, stopping the home
 * swipe-refresh spinner if that view exists, dismissing the progress dialog and toasting the
 * error.
 */
package com.priremex.app.ui.activity

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class CheckUpdateErrorAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val settingActivity: SettingActivity) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())

        (thisActivity as Activity).findViewById<View>(R.id.home_swipe_refresh_layout)?.let {
            if(it is SwipeRefreshLayout){
                it.isRefreshing = false
            }
        }
        thisActivity.dismissProgressDialog()
        // The message thrown by ActivityChangeCheckAction stays silent because the screen has
        // already changed, and a null message falls back to the net_error string.
        if (t.message != "当前界面已改变")
            ToastUtil.toast(if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!! , thisActivity as Context)
    }
}
