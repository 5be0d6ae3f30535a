/*
 * Guards a response stream by throwing when commonX.currentActivity is no longer the activity that
 * made the request. That turns the response into an error carrying the exact message the error
 * callbacks match and keep silent.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ResponseCurrentCheck409<T>(private val thisActivity: MagicBaseActivity,
                                 private val isNeedHideErrorPage: Boolean,
                                 private val function: (T?) -> Unit,
                                 private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // The response itself is ignored; only activity identity decides. A null current activity
        // also throws.
        if (commonX.currentActivity!=thisActivity){
            throw Throwable("当前界面已改变")
        }
    }


}
