/*
 * Checks that the BaseActivity which made a request is still the current screen. If it is not, it
 * throws a Throwable with the screen-changed message before any response handling. Its
 * failFunction takes the whole response wrapper.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt340<T>(private val thisActivity: BaseActivity,
                        private val function: (T) -> Unit,
                        private val failFunction: (ResponseWrapper<*>) -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        // Reference comparison with commonX's current activity; the thrown message must match the
        // text the error handlers test for.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }


    }

}
