package com.priremex.app.source

import kotlin.Throwable
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardB<T:Any?>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage:Boolean,
    private val function:(data:T)->Unit,
    private val isShowToast:Boolean,
    private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        //进到前面1个界面或者切换到其他界面收不到回执了
        // Throws if this activity is no longer current; the error handlers match this exact
        // message to skip their log and toast.
        if (commonX.currentActivity != thisActivity) {
            // Throwing sends this reply down the error path. The message must stay exactly equal
            // to the text ErrorHandler checks, or a toast appears.
            throw Throwable("当前界面已改变")
        }
    }
}
