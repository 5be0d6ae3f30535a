/*
 * Rejects responses that arrive after the screen has changed: for each response it compares the
 * framework's current activity with the one it was built for, and throws when they differ so the
 * chain takes its error path.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

/**
 * @description 用于判断此Activity还是当前界面
 */
class SuperSearchCurrentActivityCheck<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val superSearchActivity: SuperSearchActivity,
    private val unusedActivity: SuperSearchActivity
) : Action1<ResponseWrapper<out T>?> {
    //如果界面已发生变化，抛出错误以中断请求
    override fun call(it: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            // SuperSearchLoadMoreErrorAction matches this message text literally, so any change
            // here must also be made there.
            throw Throwable("当前界面已改变")
        }
    }
}
