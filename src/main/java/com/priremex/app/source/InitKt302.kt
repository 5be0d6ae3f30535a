/*
 * Response action for a MagicBaseActivity request that only checks that the requesting screen is
 * still commonX.currentActivity. It throws a Throwable with the screen-changed message if not and
 * otherwise returns.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt302<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val failFunction: () -> Unit

) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {
        // 发起请求的界面已不在前台时, 抛出异常中断后续回调
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
