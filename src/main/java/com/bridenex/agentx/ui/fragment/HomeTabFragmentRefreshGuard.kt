/*
 * Throws when the current activity is no longer thisActivity. The thrown message is the one that
 * both error handlers match in order to skip their toast.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class HomeTabFragmentRefreshGuard<T>(private val thisActivity: MagicBaseActivity,private val refresh: HomeTabFragmentRefresh) :
    Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Stop delivery once the user has left this screen
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
