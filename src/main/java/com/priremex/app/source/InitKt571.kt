/*
 * Guard step for MagicBaseActivity-based requests that throws the screen-changed message if
 * commonX's current activity is not thisActivity, ending the stream early.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import rx.functions.Action1

class InitKt571<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    /**
     * Passing never changes the wrapper. The throwable only routes the stream to its error
     * handler.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        // 界面已切换时中断，错误回调会识别此消息并不提示
        if(commonX.getCurrentActivity()!=thisActivity) throw Throwable("当前界面已改变")
    }
}
