/*
 * Rx action that throws a Throwable with the screen-changed message when commonX's current
 * activity is not thisActivity. Otherwise it returns without doing anything.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityGuard164<T>(val thisActivity: BaseActivity, val function: (T) -> Unit, val failFunction: (ResponseWrapper<T>) -> Unit) :Action1<ResponseWrapper<T>>{
    override fun call(t: ResponseWrapper<T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
