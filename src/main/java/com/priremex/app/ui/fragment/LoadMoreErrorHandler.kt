/*
 * Error callback for the load-more page request, doing the same cleanup and toast handling as the
 * price error callback but owned by the load-more helper.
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

internal class LoadMoreErrorHandler<T>(val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean,
val owner: FirstOrderFragmentLoadMore
) : Action1<Throwable>{
    override fun call(t: Throwable){
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        // Skips the toast for the screen-changed abort; a null message falls back to the net_error
        // string.
        if (t.message != "当前界面已改变")  ToastUtil.toast(t.message ?: activity.getString(R.string.net_error), activity)
    }

}
