/*
 * Checks a response against the screen that started it: throws when another activity is current,
 * and otherwise does nothing.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class ActionWithCodeCheck<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // ActionWithCodeError does not toast this message.
        if (commonX.getCurrentActivity() != thisActivity) throw Throwable("当前界面已改变")
    }
}
