package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Describe:Activity检测
 *
 */
class BaseActivityCheckCallback<T>(private val thisActivity: BaseActivity,
                                   private val isNeedHideErrorPage: Boolean,
                                   private val function:(data:Any?) -> Unit,
                                   private val failFunction:(data:Any?) -> Unit): Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Fails the stream once the user has left this screen. The error callbacks match this
        // exact text to skip their toast.
        if(commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
