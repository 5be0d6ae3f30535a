/*
 * Checks only that thisActivity is still commonX.currentActivity and throws a Throwable otherwise.
 * The stream's error handler, such as InitAction322 or InitAction325, then sees the screen-changed
 * message and skips its toast.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 网络请求封装
 */
class InitAction326<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
//        请求结束时候等逻辑
        if (commonX.currentActivity == thisActivity) {
        } else {
            throw Throwable("当前界面已改变")
        }

    }
}
