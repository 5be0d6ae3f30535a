package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Throws when this activity is no longer current. The error handlers recognise the message and
 * show no toast.
 */
class ActivityChangedGuardNoToast<T>(
	val thisActivity: MagicBaseActivity,
	val isNeedHideErrorPage: Boolean,
	val function: (T) -> Unit,
	val failFunction: () -> Unit

) : Action1<ResponseWrapper<out T>> {

	override fun call(wrapper: ResponseWrapper<out T>) {
		// Abort when the requesting screen is no longer the current one
		if (commonX.currentActivity != thisActivity) {
			// The error handlers compare against this exact text; changing it would make a toast
			// appear.
			throw Throwable("当前界面已改变")
		}
	}
}
