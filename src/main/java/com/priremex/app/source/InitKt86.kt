/*
 * Throws a Throwable with the screen-changed message when commonX.currentActivity is not the
 * requesting MagicBaseActivity, which turns a late result into an error; otherwise call does
 * nothing.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

/**
 * @Description: 检查当前界面是否仍是发起请求的界面，否则中断请求
 */
class InitKt86<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
