/*
 * Runs as a doOnNext step and throws when the activity it was built with is no longer current, so
 * the stream goes to the error handler instead of the success handler.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class ActivityStillCurrentCheck<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore: JdHomeTabLoadMore
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            // LoadMoreError compares against this exact message to skip logging and toasting, so
            // change both together.
            throw Throwable("当前界面已改变")
        }
    }
}
