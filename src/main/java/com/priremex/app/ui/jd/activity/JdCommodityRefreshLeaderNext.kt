/*
 * Guards the leader-status request of the detail screen: as a doOnNext step it checks only whether
 * thisActivity is still commonX.currentActivity and never reads the response.
 */
package com.priremex.app.ui.jd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Turns a leader-status response that arrives after the user has left the detail screen into an
 * error, which the error handler recognises by its message and does not toast.
 */
class JdCommodityRefreshLeaderNext<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: Any
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // A Throwable thrown inside doOnNext goes to the subscriber's error callback, and onNext
        // is skipped.
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
