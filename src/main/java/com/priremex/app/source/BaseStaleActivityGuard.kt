/*
 * Checks a ResponseWrapper as an Rx step and throws if the given activity is no longer
 * commonX.currentActivity, so the chain stops.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class BaseStaleActivityGuard<T>(
    val activity: BaseActivity,
    val isNeedHideErrorPage:Boolean,
    val function:(T) -> Unit,
    val failFunction:(Boolean?) -> Unit,
    val shouldShowProgressDialog:Boolean,
    val errorFunction:(Any?) -> Unit):Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>)
    {
        // The error handlers match this thrown message and skip their log and toast.
        if (commonX.currentActivity!=activity){
            // Stop the work
            throw Throwable("当前界面已改变")
        }
    }
}
