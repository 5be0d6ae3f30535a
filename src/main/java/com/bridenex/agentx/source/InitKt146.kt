/*
 * Screen guard in an Rx chain: it throws the screen-changed Throwable once commonX.currentActivity
 * is no longer thisActivity.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt146<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(value: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // InitKt145 and InitKt148 compare against this exact text to skip failFunction.
            throw Throwable("当前界面已改变")
        }
    }
}
