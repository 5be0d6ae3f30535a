/*
 * Guard for MagicBaseActivity requests: call throws when the requester is no longer
 * commonX.currentActivity.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 检查发起请求的activity是否仍是当前界面，如果不是，直接抛出异常。
 */
internal class InitKt71<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    @Suppress("NAME_SHADOWING")
    @Throws(Throwable::class)
    override fun call(t: ResponseWrapper<T>) {
        // InitKt711 checks this text to skip its error toast, so a changed screen ends silently.
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
