/*
 * Throws a Throwable with a fixed message when commonX.currentActivity is no longer thisActivity,
 * and otherwise returns; it reads no constructor parameter besides thisActivity.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitActivityGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        //界面已经变化则不处理回调
        if (commonX.currentActivity != thisActivity)
            // This message text is the one the error handlers compare against to skip their toast.
            throw Throwable("当前界面已改变")
    }
}
