package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityChangeGuard2<T>(private val activity: MagicBaseActivity,
                              val function: (T) -> Unit,
                              val failFunction: () -> Unit
                              ) : Action1<ResponseWrapper<out T>> {


    override fun call(t: ResponseWrapper<out T>?) {

        //当前界面已不是发起请求的activity时抛出异常
        // Fails the stream once this activity is not current; error handlers match this exact
        // message and skip failFunction.
        if (commonX.currentActivity != this.activity) {
            throw Throwable("当前界面已改变")
        }


    }
}
