/*
 * Handles a failure of the portal request started by RefreshSuccessAction. It posts
 * ActionHttpError on MagicBus and stops the swipe_refresh spinner if the activity has one.
 */
package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class RefreshSuccessErrorAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val successAction: RefreshSuccessAction<*>
) :
    Action1<Throwable> {
    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
        if (error.message != "当前界面已改变") {//当前activity已经变化，说明在界面切换，不再更新界面显示
            // A Throwable with no message falls back to the net_error string. The message is then
            // logged and, when isShowToast is set, toasted.
            val msg = error.message ?: activity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast) {
               ToastUtil.toast(msg,activity)
            }
        }
    }
}
