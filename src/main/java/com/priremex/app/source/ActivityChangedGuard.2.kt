package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityChangedGuard<T>(
	val thisActivity: MagicBaseActivity,
	val isNeedHideErrorPage: Boolean,
	val function: (T) -> Unit,
	val isShowToast: Boolean,
	val failFunction: () -> Unit

) : Action1<ResponseWrapper<T>> {

	override fun call(wrapper: ResponseWrapper<T>) {
		// Abort when the requesting screen is no longer the current one
		if (commonX.currentActivity != thisActivity) {
			// Throwing sends the stream to the error handlers, which skip the toast for this exact
			// message.
			throw Throwable("当前界面已改变")
		}
	}
}
