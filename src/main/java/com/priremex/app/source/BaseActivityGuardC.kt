/*
 * Throws a Throwable once the requesting screen is no longer commonX.currentActivity; the error
 * handlers in this package match its message and skip their toast.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

open class BaseActivityGuardC<T>
(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>>
{
    /**
     * A screen that still matches passes with no effect.
     */
    override fun call(responseWrapper: ResponseWrapper<T>)
    {
        // current activity which has already displayed is changed.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
