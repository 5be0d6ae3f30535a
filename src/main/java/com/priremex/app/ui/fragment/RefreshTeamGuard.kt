/*
 * Throws from a response step when the requesting activity is no longer commonX.currentActivity.
 * RxJava then routes the stream to onError, and RefreshTeamError skips the toast for this message.
 * A null data value is not checked.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class RefreshTeamGuard<T>(private val thisActivity: BaseActivity,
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
