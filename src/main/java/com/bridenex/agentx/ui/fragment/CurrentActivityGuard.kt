/*
 * Throws when the global current activity is no longer the one given at construction; ErrorHandler
 * shows no toast for this message.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val fragment: BusinessFragment
): Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>) {
        if( commonX.currentActivity != thisActivity) throw (Throwable("当前界面已改变"))
    }
}
