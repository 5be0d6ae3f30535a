/*
 * Carries the same screen check as ActivityGuardWithToast, with the same constructor parameters;
 * call throws when commonX.currentActivity differs from thisActivity.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardWithToastAndErrorPage<T>(private val thisActivity: MagicBaseActivity,
                                  private val isNeedHideErrorPage: Boolean,
                                  private val function: (T) -> Unit,
                                  private val isShowToast: Boolean,
                                  private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    /**
     * When the activity still matches, call returns and wrapper is not read.
     */
    override fun call(wrapper: ResponseWrapper<T>) {
        //当前界面已切换时直接抛异常，中止后续处理
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
