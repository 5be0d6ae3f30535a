/*
 * Guards an article response before its handlers run: when thisActivity is no longer
 * commonX.currentActivity, call throws a Throwable so the stream fails, and otherwise the wrapper
 * passes on unchanged and unread.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Drops a result when the user has moved on. If another activity is in front, it throws instead of
 * handling the response.
 */
class ArticlesCheckAction<T>(private val thisActivity: MagicBaseActivity, private val owner: BusinessFragment) : Action1<ResponseWrapper<out T>> {
    override fun call(wrap: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
