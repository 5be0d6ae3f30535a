package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class ActivityGuard2<T> (
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit,
) : Action1<ResponseWrapper<T?>> {

    /**
     * Throws if thisActivity is not current; the error handlers recognise this exact text and stay
     * silent.
     */
    override fun call(data: ResponseWrapper<T?>) {
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
