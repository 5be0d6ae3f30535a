package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityChangeGuardAlt<T>(private val activity: MagicBaseActivity,
                          private val function: (T) -> Unit,
                          private val failFunction: () -> Unit
                          ) : Action1<ResponseWrapper<out T>> {


    override fun call(t: ResponseWrapper<out T>?) {

        // Fails the stream once this activity is not current; error handlers match this exact
        // message and skip failFunction.
        // Throws once another screen is current; error handlers match this exact message and show
        // no toast.
        if (commonX.currentActivity != this.activity ) {
            throw Throwable("当前界面已改变")
        }


    }
}
