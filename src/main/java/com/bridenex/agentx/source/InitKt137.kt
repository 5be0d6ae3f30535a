/*
 * Aborts a response chain by throwing the message InitKt133 and InitKt136 treat as silent when
 * commonX reports another current activity; otherwise nothing happens.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt137<in T> (private val thisActivity: BaseActivity,private val function:(T?)->Unit, private val failFunction:((ResponseWrapper<@kotlin.UnsafeVariance T>?)->Unit)):Action1<ResponseWrapper<@kotlin.UnsafeVariance T>>{
    // abort the chain when the user has left this screen
    override fun call(t: ResponseWrapper<@UnsafeVariance T>?) {
        if (commonX.getCurrentActivity() != thisActivity) throw Throwable("当前界面已改变")
    }
}
