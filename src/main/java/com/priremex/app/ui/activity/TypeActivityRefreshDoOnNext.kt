/*
 * Does for refresh responses what TypeActivityLoadMoreDoOnNext does for load-more ones. It throws
 * when the activity that started the request is no longer current, so the data takes the error
 * path instead.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class TypeActivityRefreshDoOnNext<T>(private val activity: MagicBaseActivity,
                                     private val isNeedHideErrorPage: Boolean,
                                     private val isShowToast: Boolean,
                                     private val refresh: RefreshTask) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        //如果当前界面已改变，协议数据可以扔掉了
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
