/*
 * Ignores the response and throws once commonX.currentActivity differs from thisActivity. This
 * hands control to the error path with the message that InitAction322 and InitAction325 test for.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 网络请求封装
 */
class InitAction323<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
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
