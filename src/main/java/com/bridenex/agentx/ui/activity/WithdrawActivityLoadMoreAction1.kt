/*
 * Stops a load-more response when the visible activity is no longer the one that sent the request.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class WithdrawActivityLoadMoreAction1<T>(private val `$activity`: MagicBaseActivity, private val owner: WithdrawActivity.LoadMore1) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (commonX.currentActivity != `$activity`) {
            // WithdrawActivityLoadMoreAction3 matches this exact message and then shows no toast.
            throw Throwable("当前界面已改变")
        }
    }
}
