/*
 * Checks each refresh response for system notices. It throws whenever the activity that started
 * the request is no longer commonX.currentActivity. In RxJava that sends the stream to its error
 * handler, and RefreshSystemError recognises this exact message and skips the toast. The data
 * argument is never read, so a null response still passes.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class RefreshSystemGuard<T>(private val thisActivity: BaseActivity,
                            private val isNeedHideErrorPage: Boolean,
                            private val owner: com.bridenex.agentx.ui.fragment.NoticesFragmentRefresh) :
    Action1<ResponseWrapper<out T>> {
    // Aborts the chain when the activity is no longer in front
    override fun call(data: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
        }
    }
}
