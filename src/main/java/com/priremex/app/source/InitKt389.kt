/*
 * Builds an RxJava Action1 that consumes a successful ResponseWrapper. The callback runs only
 * while the given activity is commonX.currentActivity. Afterwards it always posts
 * ActionStopRefresh, stops the my_service SwipeRefreshLayout if there is one, and dismisses the
 * progress dialog.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

inline fun <T> ob_ok_nofail(
        activity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        noinline function: (T) -> Unit
) = object : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // If the user has moved to another screen, the data is dropped, but the cleanup below
        // still runs.
        if (commonX.currentActivity == activity) {
            if (isNeedHideErrorPage) {
                activity.hideErrorPage()
            }
            // data is passed on as is, so a response without data gives function null.
            function(t.data as T)
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.my_service) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()

    }
}
