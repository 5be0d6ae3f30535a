/*
 * Throws when commonX.currentActivity is no longer the activity captured at construction, which
 * aborts the response stream. GoToTbErrorAction recognises the thrown message and shows no toast
 * for it.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class GoToTbCheckAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val owner: SuperSearchFragment) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
