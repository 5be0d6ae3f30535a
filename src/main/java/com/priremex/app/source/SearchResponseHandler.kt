/*
 * Checks on each response that the bound activity is still the current one and throws a Throwable
 * if it is not; otherwise it returns without reading the response or calling either callback.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class SearchResponseHandler<T>(private val activity: BaseActivity,
                               private val isSearch: Boolean,
                               private val needHideErrorPage: Boolean,
                               private val function: (T?) -> Unit,
                               private val failFunction: (T?) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity)
            throw Throwable("当前界面已改变")
    }


}
