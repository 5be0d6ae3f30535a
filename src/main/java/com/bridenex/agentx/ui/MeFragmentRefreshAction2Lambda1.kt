package com.bridenex.agentx.ui

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class MeFragmentRefreshAction2Lambda1<T> (private val thisActivity: BaseActivity, private val outer: MeFragmentRefreshAction2<*>):Action1<ResponseWrapper<T>>{
    override fun call(it: ResponseWrapper<T>) {
        // Used in doOnNext: the throw becomes an onError, which Lambda3 matches by this exact
        // message and handles with no toast.
        if(commonX.currentActivity!=thisActivity)
            throw Throwable("当前界面已改变")
    }

}
