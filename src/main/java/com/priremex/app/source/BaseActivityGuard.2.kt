package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

open class BaseActivityGuard<T>
(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>>
{
    /**
     * Throws the exact message the error handlers compare against, so they stay silent after
     * thisActivity was replaced.
     */
    override fun call(responseWrapper: ResponseWrapper<T>)
    {
        // current activity which has already displayed is changed.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
