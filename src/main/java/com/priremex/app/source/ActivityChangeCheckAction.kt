/*
 * Throws inside an RxJava chain when commonX reports a foreground activity other than the one
 * given at construction, so the failure moves to the chain's error path.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class ActivityChangeCheckAction<T>(
        val thisActivity: MagicBaseActivity,
        val isNeedHideErrorPage:Boolean,
        val function: (Any?) -> Unit,
          val failFunction:()->Unit
): Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Abort once the user has left this screen
        if (commonX.getCurrentActivity() != thisActivity){
            // The error actions compare against this exact text.
            throw Throwable("当前界面已改变")
        }
    }

}
