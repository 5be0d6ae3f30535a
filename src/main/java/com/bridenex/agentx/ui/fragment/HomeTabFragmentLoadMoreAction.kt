/*
 * Sits between a load-more request and its handlers: a reply that arrives after the user left
 * thisActivity fails the stream with the screen-changed message, and any other reply passes
 * unchanged.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Drops a load-more reply once the screen has changed, by failing the stream.
 */
class HomeTabFragmentLoadMoreAction<T>(private val thisActivity: MagicBaseActivity, private val loadMore: HomeTabFragmentLoadMore) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
