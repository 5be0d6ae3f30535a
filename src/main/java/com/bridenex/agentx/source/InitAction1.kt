/*
 * Acts as an RxJava Action1 that checks, for each ResponseWrapper, whether the screen passed in is
 * still commonX.currentActivity, and throws a Throwable when it is not.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitAction1<T>(thisActivity: MagicBaseActivity,
                     function1: (T) -> Unit,
                     failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    private val thisActivity = thisActivity
    private val function = function1
    private val failFunction = failFunction
    /**
     * The thrown message is the exact text that InitAction100 and InitAction103 match to skip
     * failFunction.
     */
    override fun call(t: ResponseWrapper<T>) {
        // Abort the response once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) run { throw Throwable("当前界面已改变") }
    }
}
