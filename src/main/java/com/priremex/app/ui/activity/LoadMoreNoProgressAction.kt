/*
 * Guards a response stream: the call passes silently while the given activity is still in the
 * foreground.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class LoadMoreNoProgressAction<T>(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val loadMore: LoadMoreLambda, private val loadMore2: LoadMoreLambda) : Action1<ResponseWrapper<out T>> {
    override fun call(wp: ResponseWrapper<out T>) {
        // When another activity is current it throws, so an Rx chain sends the response to its
        // error callback instead.
        if (commonX.currentActivity == activity) {
        } else throw Throwable("当前界面已改变")
    }

}
