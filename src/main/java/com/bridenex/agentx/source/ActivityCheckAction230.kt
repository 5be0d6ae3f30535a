/*
 * Rejects a response that arrives after the requesting MagicBaseActivity stops being
 * commonX.currentActivity by throwing; when the activity still matches, call does nothing.
 */
package com.bridenex.agentx.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import rx.functions.Action1
import com.priremex.app.source.ResponseWrapper

class ActivityCheckAction230<T : Any>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T: Any) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity){//检查当前activity是否是发起请求时的activity
            // The exact text lets ErrorAction229 and ErrorAction232 recognise this case and skip
            // failFunction and the toast.
            throw Throwable("当前界面已改变")
        }
    }
}
