package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * It only throws when thisActivity is no longer current. The message must match the text the error
 * handlers compare against, or it will be toasted.
 */
class ActivityGuard<T>(private val thisActivity: MagicBaseActivity,
                                  private val isNeedHideErrorPage: Boolean,
                                  private val function: (T) -> Unit,
                                  private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    /**
     * The wrapper is not read or changed here.
     */
    override fun call(wrapper: ResponseWrapper<T>) {
        //当前界面已切换时直接抛异常，中止后续处理
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
