package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class ActivityGuardAction<T>(
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>>{
    // Fails the stream when the user has already left this screen
    override fun call(it: ResponseWrapper<T>?) {
        // Throws the message the error actions match to skip their toast; returns normally while
        // this activity is current.
        if (commonX.currentActivity != thisActivity){
                    throw Throwable("当前界面已改变")
                }
    }
}
