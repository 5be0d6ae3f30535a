/*
 * Guards an Rx chain by throwing when the user has already left thisActivity, which stops the
 * response from being handled. SearchErrorAction recognises this exact message text and skips its
 * toast.
 */
package com.priremex.app.ui

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * 搜索当前Activity检查,如果Activity已经发生了界面切换导致当前不是当前Activity,则抛出异常中断执行
 */
class SearchCurrentActivityCheck<T>(val thisActivity: BaseActivity, val isSearch: Boolean, val isNeedHideErrorPage: Boolean, val webActivity: CommonWebViewActivity) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
