/*
 * Throws a Throwable with the screen-changed message when commonX.currentActivity is not the
 * requesting BaseActivity, so a late result becomes an error; otherwise call does nothing.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * @Description: 检查当前界面是否仍是发起请求的界面，否则中断请求
 */
class InitKt89<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
