/*
 * Drops stale responses: it runs on each response before data handling and throws when
 * commonX.currentActivity is not the requesting activity, which ends the stream in its error path.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

/**
 * rxjava 在回调之前的activity页面判定,
 * 当前页面已不是发起请求的页面时抛出异常,不进行数据操作
 */
internal class InitActivityCheckAction493<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: ((data: T?) -> Unit),
    private val failFunction: (resp: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(resp: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // The error actions compare against this exact text to skip their toast.
            throw Throwable("当前界面已改变")
            //结束整个流程
        }
    }
}
