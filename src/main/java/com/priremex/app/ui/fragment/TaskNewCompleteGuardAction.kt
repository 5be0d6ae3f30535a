/*
 * Throws a Throwable when thisActivity is no longer commonX.currentActivity; its message is the
 * exact text TaskNewCompleteErrorAction checks for and declines to toast.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

internal class TaskNewCompleteGuardAction<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val fragment: TaskNewFragment
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
