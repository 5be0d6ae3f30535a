/*
 * Used as a response step: if the activity given at construction is no longer the current one, it
 * throws the "screen changed" error that the error handlers recognise and show no toast for.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitAction179<T>(
    private val activity: MagicBaseActivity,
    private val function: (T)->Unit,
    private val failFunction: () ->Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(answer:ResponseWrapper<T>) {
        // abort the response when the user has left this screen
        if (commonX.getCurrentActivity() != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
