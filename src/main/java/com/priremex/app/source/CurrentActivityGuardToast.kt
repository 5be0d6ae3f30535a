/*
 * Guard step for a response stream: nothing happens while the captured activity is still current,
 * otherwise it throws to end processing.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class CurrentActivityGuardToast<T> (
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
    )
    : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        //界面已切换时抛出异常，中断后续处理
        if (commonX.getCurrentActivity() != thisActivity) {
            // The error handlers suppress their toast for this exact text.
            throw Throwable("当前界面已改变")

        }
    }
}
