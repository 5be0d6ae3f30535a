/*
 * Stops handling a response once thisActivity is no longer commonX.currentActivity by throwing the
 * page-changed Throwable, which NoProgressFailure matches to skip its log and toast while still
 * calling failFunction.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import rx.functions.Action1

class NoProgressGuard<T>(val thisActivity: MagicBaseActivity,
                         val isNeedHideErrorPage: Boolean,
                         val function: (T?) -> Unit,
                         val isShowToast: Boolean,
                         val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        //界面已切换则中断后续处理
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
