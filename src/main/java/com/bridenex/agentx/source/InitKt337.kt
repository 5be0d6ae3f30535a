/*
 * Checks that the activity which made a request is still the current screen before a response is
 * handled. If it is not, it throws a Throwable carrying the screen-changed message, which the
 * error handlers in InitKt339 and InitKt34 recognise.
 */
package com.bridenex.agentx.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1
import com.priremex.app.source.ResponseWrapper

class InitKt337<T>(private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        // Compares by reference with the activity that commonX records as current, so any
        // navigation away since the request started makes this throw.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }


    }

}
