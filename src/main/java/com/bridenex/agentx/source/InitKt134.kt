/*
 * Guards a response chain: if commonX reports another current activity, call throws the text
 * InitKt133 and InitKt136 treat as silent; otherwise nothing happens.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt134<in T> (private val thisActivity: MagicBaseActivity,private val function:(T?)->Unit,private val failFunction:()->Unit):Action1<ResponseWrapper<@kotlin.UnsafeVariance T>>{
    // abort the chain when the user has left this screen
    override fun call(t: ResponseWrapper<@UnsafeVariance T>?) {
        if (commonX.getCurrentActivity() != thisActivity) throw Throwable("当前界面已改变")
    }
}
