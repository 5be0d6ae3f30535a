/*
 * An RxJava Action1 that throws a Throwable whose message says the current screen has changed when
 * the foreground activity is no longer the one it was built for; otherwise it does nothing.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

internal class CommandDataGuardAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val functor: (CommandData) -> Unit
) : Action1<ResponseWrapper<T>> {


    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != this.thisActivity)
            throw
            Throwable("当前界面已改变")

    }
}
