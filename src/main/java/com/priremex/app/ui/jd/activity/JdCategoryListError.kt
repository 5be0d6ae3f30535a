/*
 * Error callback for the category request: it posts ActionHttpError, stops the swipe spinner and,
 * unless the failure is the screen-changed message from JdCategoryListCall, logs and may toast it.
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

class JdCategoryListError<T : Any>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val homeActivity: JdHomeActivity, _activity: JdHomeActivity
) :
    Action1<Throwable?> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        if (t?.message != "当前界面已改变") {
            val msg = t?.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }
        // The banner request starts after every category failure, including the screen-changed
        // case.
        homeActivity.getJdActivity()
    }
}
