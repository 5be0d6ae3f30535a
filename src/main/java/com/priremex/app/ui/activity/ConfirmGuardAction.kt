/*
 * Fails the reply when the current activity is no longer the one that started the request. Because
 * this runs inside doOnNext, the throw is delivered to ConfirmErrorAction instead of
 * ConfirmResultAction.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class ConfirmGuardAction<T>(private val activity: MagicBaseActivity, private val isNeedHideErrorPage:
Boolean, private val parent: ConfirmClickListener) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        if(commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变") // callback need cancel.
        }
    }
}
