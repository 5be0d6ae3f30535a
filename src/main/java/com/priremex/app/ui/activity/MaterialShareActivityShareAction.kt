/*
 * Acts as an RxJava callback on a ResponseWrapper. It throws a Throwable when
 * commonX.currentActivity is no longer thisActivity, and otherwise returns without acting.
 */
package com.priremex.app.ui.activity

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class MaterialShareActivityShareAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val activity: MaterialShareActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
