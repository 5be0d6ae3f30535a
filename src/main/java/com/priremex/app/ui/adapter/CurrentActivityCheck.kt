/*
 * Rx callback that throws when the activity it was built for is no longer the current one; the
 * response and the other constructor fields are never read.
 */
package com.priremex.app.ui.adapter

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheck<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,//需要隐藏错误提示页面
    private val baseActivity: BaseActivity,
    private val outer: SetDataLambda5
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // ShareTemplateFailureAction compares against this exact message and skips its toast
            // for it.
            throw Throwable("当前界面已改变")
        }
    }
}
