/*
 * Checks a ResponseWrapper as an Rx step and throws when the activity is no longer
 * commonX.currentActivity.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class StaleActivityGuard<T>(
    val activity:MagicBaseActivity,
    val isNeedHideErrorPage:Boolean,
    val function:(T) -> Unit,
    val isShowToast:Boolean,
    val failFunction:() -> Unit):Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>)
    {
        // The error handlers match this thrown message to stay silent.
        if (commonX.currentActivity!=activity){
            // Stop the work
            throw Throwable("当前界面已改变")
        }
    }
}
