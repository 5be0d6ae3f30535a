/*
 * Aborts handling of a raw string response when thisActivity is no longer commonX.currentActivity,
 * by throwing the page-changed Throwable that AsStringFailure matches to skip its toast.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import rx.functions.Action1

class AsStringGuard<T>(val thisActivity: MagicBaseActivity,
                       val isNeedHideErrorPage: Boolean,
                       val function: (T?) -> Unit,
                       val failFunction: () -> Unit) : Action1<String> {
    override fun call(t: String?) {
        //界面已切换则中断后续处理
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
