/*
 * Guards the response chain. If the captured activity is no longer current, it throws a Throwable.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class `SuperSearchActivity$superSearchRecyclerAdapter$2$1$$special$$inlined$action$4`<T: Any?>(val thisActivity: MagicBaseActivity, val owner: `SuperSearchActivity$superSearchRecyclerAdapter$2$1`) : Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>?) {
        // Abort the chain once the user has left this screen
        if (commonX.currentActivity != thisActivity) {
            // action$3 and action$6 match this exact text and show no toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
