/*
 * Handles a failed HTTP request as an RxJava error callback. It broadcasts an ActionHttpError
 * event on MagicBus, stops the activity's refresh spinner and progress dialog, shows a toast, and
 * then asks the home fragment to load its categories again.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class HttpErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: HomeFragment,
    fragment1: HomeFragment
) :
    Action1<Throwable> {

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        val toolbar: SwipeRefreshLayout?
        toolbar = thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        toolbar?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // One exact message gets no toast, and a null message falls back to the net_error string.
        if (throwable.message != "当前界面已改变")
            ToastUtil.toast(
                if (throwable.message == null) thisActivity.getString(
                    R.string.net_error
                ) else throwable.message!!, thisActivity
            )
        fragment.getCategoriesData()
    }
}
