/*
 * Check run on each self-buy response: if commonX.currentActivity is no longer thisActivity, it
 * throws a Throwable with the message "当前界面已改变". The error callbacks in this package recognise
 * that message and show no toast for it.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 *选择"自购"的请求结果返回时，检查当前界面是否已改变
 */
class FirstOrderFragmentSelfBuyCheckAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: FirstOrderFragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable(message = "当前界面已改变")
        }
    }
}
