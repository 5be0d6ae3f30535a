/*
 * Acts as an RxJava Action1 on each ResponseWrapper and fails the stream when the current activity
 * is no longer the one that made the request, otherwise doing nothing. The thrown message is what
 * the throwable handlers compare against.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityChangeGuardWithError<T>(private val activity: BaseActivity,
                                      private val function: (T) -> Unit,
                                      private val failFunction: (T) -> Unit,
                                      private val errorFunction: (T) -> Unit
                                      ) : Action1<ResponseWrapper<out T>> {


    override fun call(t: ResponseWrapper<out T>?) {

        if (commonX.currentActivity != this.activity) {
            throw Throwable("当前界面已改变")
        }


    }
}
