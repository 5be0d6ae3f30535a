/*
 * Throws when the activity that made the request is no longer commonX.currentActivity. This turns
 * a late response into an error that the error handler does not toast.
 */
package com.priremex.app.actions

import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class ShareJdGuardCheck<T>(private val thisActivity: BaseActivity,
                           private val isNeedHideErrorPage: Boolean,
                           private val functor: (CommandData) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Abort the chain once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            // Downstream code matches this message text exactly, so it must stay identical to the
            // one the error handler checks.
            throw Throwable("当前界面已改变")

        }
    }

}
