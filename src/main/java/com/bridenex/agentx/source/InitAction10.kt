/*
 * Acts as an RxJava Action1 that, for each ResponseWrapper (null allowed), throws a Throwable when
 * the BaseActivity it was built with is no longer commonX.currentActivity.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitAction10<T>(thisActivity: BaseActivity,
                      function: (T) -> Unit,
                      failFunction: (Any?) -> Any?) : Action1<ResponseWrapper<T>> {
    private val thisActivity = thisActivity
    private val function = function
    private val failFunction = failFunction

    /**
     * x itself is never read, so a null response raises nothing unless the screen has changed.
     */
    override fun call(x: ResponseWrapper<T>?) {
        // Abort the response once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }
}
