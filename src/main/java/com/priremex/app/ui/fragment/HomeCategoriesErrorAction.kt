/*
 * Handles a failed categories request: it posts an HTTP-error event on the bus, stops the main
 * fragment's pull-to-refresh spinner, closes the progress dialog and shows the error in a toast.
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

class HomeCategoriesErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: HomeFragment
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.id_mainfragment_refreshlayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
        thisActivity.dismissProgressDialog()
        // The toast is skipped only for the exact message HomeCategoriesGuardAction throws, so a
        // stale response fails quietly.
        if (t.message != "当前界面已改变")
            // A null message falls back to the net_error string resource.
            ToastUtil.toast(
                if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!,
                thisActivity
            )
    }

}
