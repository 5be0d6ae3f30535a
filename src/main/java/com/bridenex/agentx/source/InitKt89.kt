/*
 * Checks, for each response in an RxJava chain, that the activity given at construction is still
 * commonX.currentActivity, and throws if it is not. function and failFunction are stored but never
 * read.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt89<T> : Action1<ResponseWrapper<out T>> {
    private var thisActivity: MagicBaseActivity? = null
    private var function: ((T) -> Unit)? = null
    private var failFunction: (() -> Unit)? = null

    constructor(thisActivity: MagicBaseActivity,
                function: ((T) -> Unit)? = null,
                failFunction: (() -> Unit)? = null)
            : super() {
        this.thisActivity = thisActivity
        this.function = function
        this.failFunction = failFunction
    }

    override fun call(onNext: ResponseWrapper<out T>) {
        // Abort the chain once the user has left the screen that made the request
        when {
            // Error handlers such as InitKt88 match this exact message to skip their fail callback
            // and toast.
            commonX.currentActivity != thisActivity -> throw Throwable("当前界面已改变")
        }
    }
}
