/*
 * Guards a response stream. If thisActivity has stopped being commonX.currentActivity, it throws a
 * Throwable carrying the message that the error handlers skip when toasting. Otherwise nothing
 * happens.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class InitKt679<T:Any?>(private val thisActivity:MagicBaseActivity
                                     , private val isNeedHideErrorPage:Boolean
                                     , private val function:(T)->Unit
                                     , private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity){
            throw Throwable( "当前界面已改变" )
        }
    }
}
