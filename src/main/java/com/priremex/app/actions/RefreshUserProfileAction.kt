/*
 * An RxJava Action1 over ResponseWrapper results whose call throws a Throwable once
 * commonX.currentActivity is no longer the activity given at construction.
 */
package com.priremex.app.actions

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshUserProfileAction<T>(private val thisActivity: MagicBaseActivity,
                                  private val isNeedHideErrorPage: Boolean,
                                  private val isShowToast: Boolean,
                                  private val functor: ((T) -> Unit)?,
                                  private val functor2: (() -> Unit)?) : Action1<ResponseWrapper<out T>> {


    /**
     * The wrapper is not read, so a null wrapper passes whenever the activity still matches.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
