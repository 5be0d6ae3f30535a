/*
 * Handles a failed user-profile request: it posts an ActionHttpError on MagicBus, stops the
 * refresh spinner, and logs and may toast the error, except when the message equals the text the
 * guard classes throw.
 */
package com.priremex.app.ui.pdd.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class RefreshUserProfileErrorHandler<T>(private val  thisActivity: MagicBaseActivity, private val  isNeedHideErrorPage:Boolean, private val  isShowToast:Boolean ) : Action1<Throwable> {

    override fun call(thr: Throwable) {

            MagicBus.post(ActionHttpError())

        // The cast is nullable, so a screen with no SwipeRefreshLayout under R.id.refresh is
        // skipped instead of crashing.
        val refresh_layout = thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout
        refresh_layout?.let {
            refresh_layout.isRefreshing = false
        }
        if (thr.message != "当前界面已改变") { //界面已切换时不再提示
            // A Throwable with no message falls back to the net_error string, and the toast shows
            // only when isShowToast is true.
            val errMsg = thr.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", errMsg)
            if (isShowToast)
                ToastUtil.toast(errMsg,thisActivity)
        }
    }
}
