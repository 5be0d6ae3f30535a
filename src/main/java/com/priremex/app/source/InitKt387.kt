/*
 * Error handler for a chain without a failure callback: it posts ActionHttpError, stops the
 * spinner and the progress dialog, and shows the error text.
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

class InitKt387<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage:Boolean, private val function:(T)->Unit) : Action1<Throwable> {
	override fun call(e: Throwable) {
		MagicBus.post(ActionHttpError())
		(thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
		thisActivity.dismissProgressDialog()
		// The "screen changed" abort is not shown to the user
		if(e.message != "当前界面已改变")
			// The net_error string is used only when the message is null, so an empty message is
			// still shown as it is.
			ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
	}
}
