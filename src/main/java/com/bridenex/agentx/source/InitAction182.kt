/*
 * Acts as a response step: it throws the "screen changed" error when the stored activity is no
 * longer the current one, so the chain's error handler takes over without showing a toast.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitAction182<T>(
        private val thisActivity: BaseActivity,
        private val function: (T)->Unit,
        private val failFunction: (ResponseWrapper<T>)->Unit
) : Action1<ResponseWrapper<T>> {
    /**
     * The parameter is nullable, and a null response passes only if the screen is still current.
     */
    override fun call(t: ResponseWrapper<T>?) {
        // abort the response when the user has left this screen
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
