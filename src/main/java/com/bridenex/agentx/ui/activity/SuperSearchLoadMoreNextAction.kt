/*
 * Load-more guard for super search. Each response is checked only for whether its screen is still
 * current; a stale one throws the screen-changed message, so the chain's error path handles it
 * instead of the load-more step.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * @description 加载更多：界面已改变时中断请求
 */
class SuperSearchLoadMoreNextAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val loadMore: SuperSearchLoadMore
) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
