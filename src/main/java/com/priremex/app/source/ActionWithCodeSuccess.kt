/*
 * Handles a successful response by hiding the error page if asked and passing data to function,
 * but only while thisActivity is current. It then posts ActionStopRefresh, stops the refresh
 * spinner and dismisses the progress dialog.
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

class ActionWithCodeSuccess<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // If another activity is current, the data is dropped.
        if (commonX.getCurrentActivity() == thisActivity) {
            if (isNeedHideErrorPage) thisActivity.hideErrorPage()
            // Gets the data as is, null included, and runs only while thisActivity is still current.
            function(wrapper.data as T)
        }
        // This cleanup runs whether or not function was called.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id._magic_mix_refresh) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
        thisActivity.dismissProgressDialog()
    }
}
