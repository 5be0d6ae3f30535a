/*
 * Checks that the activity that started a command request is still the current one before the
 * response is used, and throws if it is not.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class CommandDataGuardAction<T>(private val thisActivity: BaseActivity,val functor: (CommandData) -> Unit) : Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity) {
            // The error actions recognise this exact message and drop it without a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
