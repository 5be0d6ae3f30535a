/*
 * Checks each ResponseWrapper in an Rx stream and throws a Throwable with the screen-changed
 * message when the captured activity is no longer commonX.currentActivity, which turns the
 * emission into an error.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

internal class SearchActivityCheck<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean,private val isNeedHideErrorPage:Boolean, private val fragment:SuperSearchFragment ): Action1<ResponseWrapper<out T>> {
    override fun call(resp: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
