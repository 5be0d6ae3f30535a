/*
 * Stops a categories response from going further when the screen has changed since the request was
 * made.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class HomeCategoriesGuardAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: HomeFragment
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        /* 【核心】判断当前的Activity和数据返回时的Activity是否一致，一致才进行回调后面的内容 */
        if (commonX.currentActivity != thisActivity) {
            // This text must match the string HomeCategoriesErrorAction compares against, or that
            // action will show it as a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
