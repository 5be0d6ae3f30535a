/*
 * Checks that the requesting screen is still current before the result is handled, and turns a
 * stale response into an error.
 */
package com.priremex.app.ui

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

internal class EarnSearchGuardAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: EarnFragment,
) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Throws into the error handler when another screen is current; that handler shows no
        // toast for this exact message.
        if (commonX.currentActivity != thisActivity) {
            // This message must match the one EarnSearchErrorAction compares against, or the user
            // sees it as a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
