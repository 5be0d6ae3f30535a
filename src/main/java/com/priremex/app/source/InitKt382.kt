package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Guard step. It passes nothing on and only stops the chain.
 */
class InitKt382<T>(private val thisActivity: BaseActivity, private val isSearch:Boolean, private val isNeedHideErrorPage:Boolean, private val function:(T?)->Unit, private val failFunction:(ResponseWrapper<out T>)->Unit) : Action1<ResponseWrapper<out T>> {
	override fun call(t: ResponseWrapper<out T>) {
		// Abort the chain when this screen is no longer in front
		if(commonX.currentActivity != thisActivity)
			// Throwing routes the chain to its error handler, which matches this exact message to
			// skip the toast.
			throw Throwable("当前界面已改变")
	}
}
