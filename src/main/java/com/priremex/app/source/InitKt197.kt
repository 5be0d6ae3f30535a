/*
 * Guards a response for the MagicBaseActivity handlers by throwing when the activity that made the
 * request is no longer commonX.currentActivity.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import rx.functions.Action1

class InitKt197<T : Any>(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (data: T) -> Unit, isShowToast: Boolean,//是否显示错误信息
                                                                                                              failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    private var thisActivity = thisActivity
    private val isNeedHideErrorPage = isNeedHideErrorPage
    private val function = function
    private val isShowToast = isShowToast
    private val failFunction = failFunction


    override fun call(t: ResponseWrapper<out T>) {
        // InitKt199 checks for this exact message to skip its log and toast; when the activity
        // still matches, call does nothing.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
