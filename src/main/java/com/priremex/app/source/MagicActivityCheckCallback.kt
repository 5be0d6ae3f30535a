/*
 * For a MagicBaseActivity, call throws when commonX.currentActivity is a different screen and
 * otherwise ignores the wrapper; the thrown message is the one the Magic error callbacks leave out
 * of their toast.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

/**
 * Describe:Activity检测
 */
class MagicActivityCheckCallback<T>(private val thisActivity: MagicBaseActivity,
                                    private val isNeedHideErrorPage: Boolean,
                                    private val function:(data:Any?) -> Unit,
                                    private val failFunction:() -> Unit): Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if(commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")

    }
}
