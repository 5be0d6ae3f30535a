/*
 * Stops an Rx response chain when the screen tracked by commonX is no longer the activity given at
 * construction.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityCheckAction328<T> constructor(private val thisActivity: MagicBaseActivity, private val function: (data: T)->Unit, private val failFunction: ()->Unit): Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity)
            // The error actions match this exact message and then skip failFunction and the toast.
            throw Throwable("当前界面已改变")
    }

}
