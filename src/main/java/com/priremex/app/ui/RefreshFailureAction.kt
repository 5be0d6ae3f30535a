/*
 * Handles a failed refresh. It posts ActionHttpError, stops the "sr" spinner, logs the message and
 * may show it as a toast, and then redraws the fragment from the cached state.meData, so the last
 * loaded data stays visible.
 */
package com.priremex.app.ui

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.source.state
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class RefreshFailureAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean = true,
    private val isShowToast: Boolean = true,
    private val fragment: MeFragment
) :
    Action1<Throwable> {

    override fun call(e: Throwable) {

        MagicBus.post(ActionHttpError())

        (thisActivity.findViewById<View>(R.id.sr) as? SwipeRefreshLayout)?.isRefreshing = false

        // An error with this exact message is neither logged nor shown. A null message is replaced
        // by the net_error string.
        if (e.message != "当前界面已改变") {
            val errorMessage = e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", errorMessage)
            if (isShowToast) ToastUtil.toast(errorMessage, thisActivity)
        }

        // The fragment is rendered whatever the error was.
        fragment.render(state.meData)

    }
}
