/*
 * An RxJava response callback that throws a Throwable with the message 当前界面已改变 whenever
 * commonX.currentActivity is no longer the activity it was built with.
 */
package com.bridenex.agentx.actions

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshUserProfileAction<T>(private val thisActivity: MagicBaseActivity,
                                  private val functor: Function1<Any, Unit>) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
