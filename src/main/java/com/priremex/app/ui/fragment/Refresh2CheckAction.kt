/*
 * Guards a response wrapper against arriving after the user has left the screen: when commonX
 * reports a different current activity, it throws instead of returning.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

/**
 * 检测是不是在当前界面
 */
class Refresh2CheckAction<T: Any>(private val activity: MagicBaseActivity,
                                 private val isNeedHideErrorPage:Boolean,
                                 private val isShowToast:Boolean,
                                 private val owner: TaskNewFragmentReload
                                 ) : Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.getCurrentActivity() != activity) {
            // This text must match the string the error actions compare against, character for
            // character.
            throw Throwable("当前界面已改变")

        }

    }
}
