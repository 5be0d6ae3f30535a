/*
 * Error handler for the search-aware chain: it posts ActionStopRefresh, closes the progress
 * dialog, shows the error text and stops the swipe spinner, but it calls neither callback.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class InitKt384<T>(private val thisActivity: BaseActivity, private val isSearch:Boolean, private val isNeedHideErrorPage:Boolean, private val function:(T?)->Unit, private val failFunction:(ResponseWrapper<out T>)->Unit) : Action1<Throwable> {
	override fun call(e: Throwable) {
		MagicBus.post(ActionStopRefresh())
		thisActivity.dismissProgressDialog()
		// The "screen changed" abort is not shown to the user
		if(e.message != "当前界面已改变")
			// A throwable with a null message falls back to the net_error string, and the abort
			// thrown by InitKt382 is skipped by the check above.
			ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
		(thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
	}
}
