/*
 * Runs in doOnNext before TypeRefreshSuccess and fails the stream when the user has left the
 * activity that made the request. A late reply then reaches TypeRefreshError instead of a screen
 * that is no longer shown.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

   //检查一个界面是否改变
    class TypeRefreshGuard<T : Any>(private val activity: MagicBaseActivity, private val refresh: TypeActivityRefresh) : Action1<ResponseWrapper<T>> {
        override fun call(it: ResponseWrapper<T>) {
            // Throwing here turns a late response into an error whose message, 当前界面已改变, the error
            // handlers match to skip the toast.
            if(commonX.currentActivity!=activity){
                throw Throwable("当前界面已改变")
            }
        }
    }
