/*
 * Checks a response before it is handled: it throws a Throwable with a fixed message when
 * thisActivity is no longer commonX.currentActivity.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt92<T>(val thisActivity: BaseActivity,
                  val isNeedHideErrorPage: Boolean,
                  val function: (data: T) -> Unit,
                  val failFunction: (wrapper: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        val thiz = thisActivity
        // While the activity is current it returns without reading the wrapper.
        if (commonX.currentActivity !== thiz) {
            throw Throwable("当前界面已改变")
        }
    }
}
