/*
 * Runs on the main thread for each response, before the success handler, and throws when
 * commonX.currentActivity is no longer the requesting activity. RxJava then delivers that
 * Throwable to SelfBuyErrorAction.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelfBuyGuardAction<T> internal constructor(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: JbHomeTabOneFragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Abort the chain once the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            // This message must match the string SelfBuyErrorAction compares against, or the abort
            // shows a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
