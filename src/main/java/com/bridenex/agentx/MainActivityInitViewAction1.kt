/*
 * Rx callback that throws a marker error when the tracked current activity is no longer
 * thisActivity; MainActivityInitViewAction3 treats that message as a silent abort.
 */
package com.bridenex.agentx

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

class MainActivityInitViewAction1<T>(private val thisActivity: MagicBaseActivity, private val thisFragment: MainActivity,outContext: MainActivity) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity !== thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
