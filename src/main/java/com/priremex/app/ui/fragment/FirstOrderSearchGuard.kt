/*
 * Guard for the search request. It throws when thisActivity is no longer the current activity, so
 * the chain ends in its error callback instead of FirstOrderSearchSuccess. Otherwise the response
 * passes on unchanged.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class FirstOrderSearchGuard<T>(
    thisActivity: BaseActivity,
    isSearch: Boolean,
    needHideErrorPage: Boolean,
    fragment: FirstOrderFragment,
    priceValue: Int,
    functor: (() -> Unit)?
) : Action1<ResponseWrapper<T>> {
    private val thisActivity = thisActivity
    private val isSearch = isSearch
    private val needHideErrorPage = needHideErrorPage
    private val fragment = fragment
    private val priceValue = priceValue
    private val functor = functor

    override fun call(it: ResponseWrapper<T>) {
        // Abort the chain once the user has left this screen
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
