/*
 * Screen check for MagicBaseActivity callers: the response passes through untouched while
 * thisActivity is commonX.currentActivity.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class `InitKt553`<T>(private val thisActivity: MagicBaseActivity,
                     private val needHideErrorPage: Boolean,
                     private val function:T?.()->Unit,
                     private val isShowToast:Boolean,
                     private val failFunction: () ->Unit) : Action1<ResponseWrapper<T?>>{
    override fun call(t: ResponseWrapper<T?>) {
        // Abort the chain when the user has already left this screen
        if (commonX.currentActivity != thisActivity){
            // InitKt555 compares against this message and skips its toast when it sees it.
            throw Throwable("当前界面已改变")
        }
    }
}
