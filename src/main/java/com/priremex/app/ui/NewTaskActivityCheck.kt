/*
 * Runs as a doOnNext guard on each response, throwing a Throwable with a fixed message whenever
 * commonX's current activity no longer equals the activity captured at construction.
 */
package com.priremex.app.ui

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class NewTaskActivityCheck<T> internal constructor(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val listener: NewTaskClickListener
) : Action1<com.priremex.app.source.ResponseWrapper<out T?>?> {
    override fun call(wrapper: com.priremex.app.source.ResponseWrapper<out T?>?) {
        //界面已切换时转入错误回调
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
