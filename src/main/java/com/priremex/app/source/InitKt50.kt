/*
 * Checks that thisActivity is still current before the response is used. The call does nothing
 * while thisActivity is commonX.currentActivity. Otherwise it throws a Throwable whose message is
 * the exact text that InitKt501 and InitKt504 compare against to skip their error toast.
 */
package com.priremex.app.source

import android.annotation.SuppressLint
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt50<T : Any> (private val thisActivity: BaseActivity,
                         private val isNeedHideErrorPage: Boolean,
                         private val function: (T) -> Unit,
                         private val failFunction: (ResponseWrapper<T>) -> Unit,
                         private val shouldShowProgressDialog: Boolean,
                         private val errorFunction: (Throwable?) -> Unit) : Action1<ResponseWrapper<T>> {
    @SuppressLint("CheckResult")
    override fun call(it: ResponseWrapper<T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
