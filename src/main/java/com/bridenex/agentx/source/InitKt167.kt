/*
 * Guard step for a MagicBaseActivity stream: it throws a Throwable with the screen-changed message
 * when thisActivity is no longer current, and the error handlers match that message to show no
 * toast.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt167<T>(private val thisActivity: MagicBaseActivity,
				   private val onSuccess: (data: T?) -> Unit,
				   private val onFailure: () -> Unit) : Action1<ResponseWrapper<T>> {

	override fun call(e: ResponseWrapper<T>) {
		if (commonX.getCurrentActivity() != thisActivity) {
			throw  Throwable("当前界面已改变")
		}
	}

}
