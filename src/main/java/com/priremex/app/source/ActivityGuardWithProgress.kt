/*
 * Stops handling a response once the user has left the screen: call throws when
 * commonX.currentActivity is no longer thisActivity.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class ActivityGuardWithProgress<T>
(
    private val thisActivity: BaseActivity,
                                              private val isNeedHideErrorPage: Boolean,
                                              private val function: (T) -> Unit,
                                              private val failFunction: (T) -> Unit,
                                              private val shouldShowProgressDialog: Boolean,
                                              private val errorFunction: (T) -> Unit) : Action1<ResponseWrapper<T>> {
    /**
     * When the activity still matches, call returns without reading wrapper. The thrown message is
     * the same text the error handlers here compare against to skip their toast.
     */
    override fun call(wrapper: ResponseWrapper<T>) {
        //当前界面已切换时直接抛异常，中止后续处理
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
