/*
 * Passes a response's data to function without any guest or status check, then clears the refresh
 * state whether or not the callback ran.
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

class InitKt386<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage:Boolean, private val function:(T)->Unit) : Action1<ResponseWrapper<out T>> {
	override fun call(t: ResponseWrapper<out T>) {
		// Hiding the error page and calling the callback happen only while this screen is current,
		// but the cleanup below still runs when it is not.
		if(commonX.currentActivity == thisActivity) {
			if (isNeedHideErrorPage)
				thisActivity.hideErrorPage()
			// Gets the data as is; a null value is passed on.
			function(t.data as T)
		}
		
		MagicBus.post(ActionStopRefresh())
		(thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
		thisActivity.dismissProgressDialog()
	}
}
