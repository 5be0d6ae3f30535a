/*
 * Throws a Throwable when commonX.currentActivity is no longer the requesting MagicBaseActivity,
 * so a late result becomes an error whose message the error handlers do not toast.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

/**
 * @Description: 检查当前界面是否仍是发起请求的界面，否则中断请求
 */
class InitKt83<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {

        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }
}
