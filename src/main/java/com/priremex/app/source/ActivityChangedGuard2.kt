/*
 * Acts as an RxJava Action1 on a response wrapper that does nothing while the app's current
 * activity is still the one it was built with, and otherwise throws. Its other constructor values
 * are stored but never read.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityChangedGuard2<T>(private val activity: MagicBaseActivity,
                         private val isNeedHideErrorPage : Boolean,
                         private val function: (T) -> Unit,
                         private val isShowToast : Boolean,
                         private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            // This message must match, character for character, the text the error handlers here
            // compare against; otherwise they would toast it as a real failure.
            throw Throwable("当前界面已改变")
        }
    }
}
