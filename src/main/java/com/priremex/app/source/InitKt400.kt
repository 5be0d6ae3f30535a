/*
 * Runs the same changed-screen check as Data40 on a ResponseWrapper, with failFunction typed to
 * take the data. Call throws when commonX.currentActivity differs from thisActivity.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class Data400<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (data: T?) -> Unit,
        private val failFunction: (data: T?) -> Unit) : Action1<ResponseWrapper<T>>{
    @Suppress("UNCHECKED_CAST")
    override fun call(ORIGIN: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
