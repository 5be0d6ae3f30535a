/*
 * Lets a response through only while its own activity is still current; otherwise it throws the
 * fixed message instead.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * 加载更多时判断页面是否仍是当前界面
 */
class NoticesLoadMoreTeamCheck<T>(
    val thisActivity: BaseActivity,
    val loadMore: NoticesLoadMore
) : Action1<ResponseWrapper<T>> {
    /**
     * The wrapper t is not inspected, so success and failure responses are checked the same way.
     */
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity)
            // This exact message makes the error handlers skip the toast; keep them in sync.
            throw Throwable("当前界面已改变")
    }

}
