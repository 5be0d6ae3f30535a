/*
 * Checks that thisActivity is still commonX.currentActivity before a response is handled, and
 * otherwise throws a Throwable with the page-changed message, which AllowNullWithErrorFailure
 * matches to skip its toast.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class AllowNullWithErrorGuard<T>(val thisActivity: BaseActivity,
                                 val isSearch: Boolean,
                                 val isNeedHideErrorPage: Boolean,
                                 val function: (T?) -> Unit,
                                 val failFunction: (ResponseWrapper<T>?) -> Unit,
                                 val errorFunction: (Throwable?) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        //界面已切换则中断后续处理
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
