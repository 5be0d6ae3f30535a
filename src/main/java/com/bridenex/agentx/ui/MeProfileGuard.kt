/*
 * Checked on each profile reply before MeProfileSuccess sees it. When the activity that started
 * the request is no longer commonX.currentActivity, it raises the screen-changed error, so the
 * reply is not rendered.
 */
package com.bridenex.agentx.ui

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class MeProfileGuard<T> (private val thisActivity: BaseActivity, private val outer: MeRefreshSuccess<*>):Action1<ResponseWrapper<T>>{
    override fun call(it: ResponseWrapper<T>) {
        // Used in doOnNext: the throw becomes an onError, which MeProfileError matches by this exact
        // message and handles with no toast.
        if(commonX.currentActivity!=thisActivity)
            throw Throwable("当前界面已改变")
    }

}
