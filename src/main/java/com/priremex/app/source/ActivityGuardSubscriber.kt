/*
 * Throws when the activity this guard was built for is no longer commonX's current activity, and
 * lets the wrapped response pass untouched otherwise.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 *
 * @Package:        com.priremex.app.source
 */
// 界面守卫
class ActivityGuardSubscriber<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage : Boolean,
                                 private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit): Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // ErrorResultSubscriber matches this exact message and skips its log and toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
