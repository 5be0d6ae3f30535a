package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityCheck224<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(p0: ResponseWrapper<out T>?) {

        // abort the chain once this screen is no longer in front
        if (commonX.getCurrentActivity() != this.thisActivity) {
            // ErrorCallback compares against this exact text to skip failFunction and the toast,
            // so keep both in sync.
            throw Throwable("当前界面已改变")
        }
    }

}
