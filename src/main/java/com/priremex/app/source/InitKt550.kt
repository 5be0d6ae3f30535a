/*
 * Guard step that only checks whether thisActivity is still the current activity; it reads no
 * field of the response and stores nothing.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class `InitKt550`<T>(private val thisActivity: BaseActivity,
                     private val needHideErrorPage: Boolean,
                     private val function:T?.()->Unit,
                     private val failFunction:ResponseWrapper<T?>.()->Unit) : Action1<ResponseWrapper<T?>>{


    override fun call(t: ResponseWrapper<T?>) {
        // Abort the chain when the user has already left this screen
        if (commonX.currentActivity != thisActivity){
            // The error handlers match this exact message to skip their toast.
            throw Throwable("当前界面已改变")
        }

    }
}
