/*
 * Aborts handling of a ResponseWrapper by throwing a fixed message when the screen that started
 * the request is no longer the current activity.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityChangeGuardAction<T>(
    private val activity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (responseWrapper: ResponseWrapper<T>?) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != activity) {
            // The error actions here compare against this exact text.
            throw Throwable("当前界面已改变")
        }
    }
}
