/*
 * Acts as an RxJava Action1 check that fails the stream once the user has moved to another
 * activity. It throws the screen-changed message that the error callbacks suppress instead of
 * toasting.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ResponseCurrentCheck412<T>(private val thisActivity: MagicBaseActivity,
                                 private val isNeedHideErrorPage: Boolean,
                                 private val function: (T?) -> Unit,
                                 private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Uses equality with the stored activity, so a null current activity counts as changed and
        // throws.
        if (commonX.currentActivity!=thisActivity){
            throw Throwable("当前界面已改变")
        }
    }


}
