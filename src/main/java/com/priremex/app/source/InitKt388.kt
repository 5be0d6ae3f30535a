package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Guard step. It passes nothing on and only stops the chain.
 */
class InitKt388<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage:Boolean, private val function:(T)->Unit) : Action1<ResponseWrapper<out T>> {
	override fun call(t: ResponseWrapper<out T>) {
		// Abort the chain when this screen is no longer in front
		if(commonX.currentActivity != thisActivity)
			// The error handler matches this exact message to skip the toast.
			throw Throwable("当前界面已改变")
	}
}
