/*
 * Stops handling of a response by throwing once the BaseActivity that issued the request has
 * stopped being commonX.currentActivity.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class ResponseSubscriberGuard<T>(private val thisActivity: BaseActivity,
                                 private val isNeedHideErrorPage: Boolean,
                                 private val function: (T?) -> Unit,
                                 private val failFunction: (ResponseWrapper<T>?) -> Unit
) : Action1<ResponseWrapper<T>> {
    /**
     * The response content plays no part; only the current-activity comparison decides whether to
     * throw.
     */
    override fun call(result: ResponseWrapper<T>) {
        // 界面已切换时抛出，错误处理会据此消息跳过提示
        if(commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
