package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitActivityGuardAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<out T>?) -> Unit
) : Action1<ResponseWrapper<out T>> {
    /**
     * This text must match the string the error actions compare against, or the abort is toasted
     * to the user.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // Abort the response when the requesting activity is no longer in front
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
