/*
 * Passes each ResponseWrapper through unchanged while thisActivity is still
 * commonX.currentActivity, and otherwise throws the screen-changed Throwable so downstream gets an
 * error instead of the item.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class WithdrawFollowUpGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val handler: Action1<*>
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Same screen check: after navigation away, the response is turned into the silent
        // screen-changed error.
        if (commonX.currentActivity != thisActivity) {
            // In RxJava 1 a throw inside an action such as doOnNext ends the stream through
            // onError.
            throw Throwable("当前界面已改变")
        }
    }
}
