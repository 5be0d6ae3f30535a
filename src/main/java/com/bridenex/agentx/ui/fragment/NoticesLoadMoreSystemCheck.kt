/*
 * Throws when the activity that made the request is no longer the current one, so the response
 * goes no further; the response's contents are never looked at.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * 加载更多时判断页面是否仍是当前界面
 */
class NoticesLoadMoreSystemCheck<T>(
    val thisActivity: BaseActivity,
    val loadMore: NoticesLoadMore
) : Action1<ResponseWrapper<T>> {
    /**
     * Returning normally, with the same activity still current, lets the response continue to the
     * next step unchanged.
     */
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity)
            // Throwing aborts the chain; the error handlers match this exact text to stay silent.
            throw Throwable("当前界面已改变")
    }

}
