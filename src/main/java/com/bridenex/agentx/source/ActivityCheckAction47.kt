/*
 * An RxJava Action1 over ResponseWrapper that compares commonX.currentActivity with the activity
 * it was built with and throws if they differ.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityCheckAction47<T> constructor(
	private val thisActivity:BaseActivity,
	private val function: Function1<T,Unit>,
	private val failFunction: Function1<ResponseWrapper<T>, Unit>,
	private val errorFunction: Function1<Throwable, Unit>
):Action1<ResponseWrapper<T>>{
	override fun call(it:ResponseWrapper<T>){
		val currentActivity = commonX.currentActivity
		if(currentActivity!=thisActivity){
			// The network error actions match this exact message and skip their toast for it.
			throw Throwable("当前界面已改变")
		}
	}
}
