/*
 * Handles a failed request: it posts ActionHttpError on MagicBus, stops the refresh spinner, then
 * logs the error text and optionally toasts it.
 */
package com.priremex.app.ui.jd.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class JdSecKillErrorAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: JdSecKillRefresh
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        // A message equal to this exact text is neither logged nor toasted.
        if (t.message != "当前界面已改变") {
            val error =
                if (t.message == null) activity.getString(R.string.net_error) else t.message!!
            Log.e("11111111", error)

            if (isShowToast) ToastUtil.toast(error, activity)
        }
    }

}
