/*
 * Has the same body as InitKt421: it throws a Throwable with the activity-changed message when
 * thisActivity is not commonX.currentActivity, and otherwise returns without reading the wrapper.
 */
package com.bridenex.agentx.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt424<T>(private val thisActivity: MagicBaseActivity, private val function: (t: T?) -> Unit
                   , private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
