/*
 * Checks that the activity is still the current screen, throwing the screen-changed Throwable
 * otherwise. It takes the same parameters as InitKt342, including the isSearch flag and a
 * failFunction that receives the response wrapper.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt341<T>(private val thisActivity: BaseActivity,
        private val isSearch: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<*>) -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        // Throwing here stops the handling of a response for a screen the user has already left.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }


    }

}
