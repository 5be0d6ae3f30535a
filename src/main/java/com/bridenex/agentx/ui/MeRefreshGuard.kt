/*
 * Runs in doOnNext on the getMeData reply. A reply that arrives after another activity became
 * current becomes the screen-changed error, which MeRefresh's error lambda logs without a toast.
 */
package com.bridenex.agentx.ui

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class MeRefreshGuard<T> (val thisActivity : MagicBaseActivity,val outer:MeRefresh, extra: MeRefresh):Action1<ResponseWrapper<T>>{
    override fun call(t: ResponseWrapper<T>) {
        // Throwing stops this response from going further once another activity has become
        // current.
        if(commonX.currentActivity!=thisActivity){ throw Throwable("当前界面已改变") }

    }

}
