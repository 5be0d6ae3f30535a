/*
 * Runs as an Rx action on each response and throws when the app's current activity is no longer
 * the one it was built with.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class WithdrawActivityRefreshAction8Lambda2Inner<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val lambda2: Function<*>
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Used as a doOnNext step, this throw sends the stream to its error path.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
