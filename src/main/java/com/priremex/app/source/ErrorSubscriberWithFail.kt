/*
 * Error callback that posts ActionHttpError, stops the swipe refresh, logs the error message,
 * toasts it only when isShowToast is true, and then calls failFunction; it does not touch the
 * progress dialog.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ErrorSubscriberWithFail<in T>(
	val thisActivity: MagicBaseActivity,
	val isNeedHideErrorPage: Boolean,
	val function: (T) -> Unit,
	val isShowToast: Boolean,
	val failFunction: () -> Unit

) : Action1<Throwable> {

	override fun call(e: Throwable) {
		MagicBus.post(ActionHttpError())
		(thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
		// The screen-changed throwable is neither logged nor toasted, but failFunction still runs
		// for it.
		if (e.message != "当前界面已改变") {
			val errorMsg = e.message?:thisActivity.getString(R.string.net_error)
			Log.e("11111111", errorMsg)
			if (isShowToast) {
				ToastUtil.toast(errorMsg, thisActivity)
			}
		}
		failFunction()

	}

}
