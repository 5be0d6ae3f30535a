/*
 * Error callback for a request: it dismisses the progress dialog when shouldShowProgressDialog is
 * set, stops refresh indicators, toasts the message and then calls errorFunction with the
 * throwable.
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

class ErrorSubscriber<in T>(
	val thisActivity: BaseActivity,
	val isNeedHideErrorPage: Boolean,
	val function: (T) -> Unit,
	val failFunction: (T) -> Unit,
	val shouldShowProgressDialog: Boolean,
	val errorFunction: (Throwable) -> Unit

) : Action1<Throwable> {

	override fun call(e: Throwable) {
		if (shouldShowProgressDialog) {
			thisActivity.dismissProgressDialog()
		}
		MagicBus.post(ActionStopRefresh())
		// ActivityChangedGuardNoToast throws its screen-changed throwable with exactly this
		// message, so that throwable gets no toast. A null message toasts the net_error string
		// instead.
		if (e.message != "当前界面已改变") {
			val errorMsg = e.message?:thisActivity.getString(R.string.net_error)
			ToastUtil.toast(errorMsg, thisActivity)
		}
		(thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
		errorFunction(e)

	}

}
