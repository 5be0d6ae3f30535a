/*
 * Returns quietly while commonX reports thisActivity as current. Otherwise it throws the
 * changed-screen message that the error handlers match to skip their toast.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 当前界面已不是发起请求的界面时抛出异常
 */
class InitKt352<T>(private val thisActivity: MagicBaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (data: T?) -> Unit,
                   private val isShowToast: Boolean,
                   private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.getCurrentActivity() != thisActivity) {
            // Only the current-activity check is made, and nothing in the wrapper is read.
            throw Throwable("当前界面已改变")
        }
    }
}
