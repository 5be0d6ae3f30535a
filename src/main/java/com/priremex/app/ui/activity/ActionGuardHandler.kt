/*
 * An RxJava Action1 that stops handling a ResponseWrapper by throwing when the app's current
 * activity is no longer the one this handler was built for.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

private class ActionGuardHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val commodityActivity: Commodity2Activity) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Only this screen check runs; the response and the flag and activity fields are never
        // read.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
