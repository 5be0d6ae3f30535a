/*
 * Error callback that posts ActionHttpError, stops the swipe refresh, always dismisses the
 * progress dialog, toasts the message unless the screen changed, and then calls failFunction with
 * no arguments.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ErrorSubscriberWithDismiss<in T>(
	val thisActivity: MagicBaseActivity,
	val isNeedHideErrorPage: Boolean,
	val function: (T) -> Unit,
	val failFunction: () -> Unit

) : Action1<Throwable> {

	override fun call(e: Throwable) {
		MagicBus.post(ActionHttpError())
		(thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
		thisActivity.dismissProgressDialog()
		// The screen-changed message from ActivityChangedGuardNoToast stays silent here, and a
		// null message falls back to net_error.
		if (e.message != "当前界面已改变") {
			val errorMsg = e.message?:thisActivity.getString(R.string.net_error)
			ToastUtil.toast(errorMsg, thisActivity)
		}
		failFunction()

	}

}
