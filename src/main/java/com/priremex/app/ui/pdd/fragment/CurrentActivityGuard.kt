/*
 * Checks a response only against the screen it was meant for: if the tracked current activity is
 * not the given one it throws, otherwise it does nothing.
 */
package com.priremex.app.ui.pdd.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityGuard<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val fragment: PddHomeTabFragment
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // SelfBuyErrorAction matches this exact message and skips its toast.
            throw Throwable("当前界面已改变")
        }
    }
}
