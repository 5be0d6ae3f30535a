/*
 * Guard step for a BaseActivity stream: it throws a Throwable carrying the screen-changed message
 * when the activity is no longer current, and otherwise returns without effect.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt170<T>(private val thisActivity: BaseActivity, private val onSuccess: (data: T?) -> Unit,
				   private val onFailure: (bean: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {


	override fun call(bean: ResponseWrapper<T>?) {
		if (commonX.getCurrentActivity() != thisActivity) {
			throw  Throwable("当前界面已改变")
		}

	}

}
