/*
 * Screen guard for the withdraw load-more stream: a ResponseWrapper that arrives after the user
 * has left thisActivity is replaced by the screen-changed Throwable, whose message
 * WithdrawLoadMoreError does not toast.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class WithdrawLoadMoreGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore: WithdrawActivityLoadMore
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Drop the response once the user has left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
