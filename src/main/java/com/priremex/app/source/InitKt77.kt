/*
 * Acts as a guard step: it does nothing while commonX.currentActivity equals thisActivity, and
 * otherwise throws the screen-changed Throwable whose message the error handlers here match to
 * skip their toast.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class InitKt77<T: Any>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        //用户已离开该界面时中断请求链
        if (commonX.currentActivity == thisActivity) {
        } else {
            throw Throwable("当前界面已改变")
        }
    }
}
