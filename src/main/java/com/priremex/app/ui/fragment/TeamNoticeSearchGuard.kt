/*
 * Checks, before a search response reaches its handler, that the screen that sent the request is
 * still in front, and ends the Rx chain otherwise.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class TeamNoticeSearchGuard<T: Any>(private val thisActivity: BaseActivity,private val isSearch: Boolean,private val isNeedHideErrorPage :Boolean , private val fragment: NoticesFragment, homeFragment: NoticesFragment, ownerFragment: NoticesFragment) :
    Action1<ResponseWrapper<T?>> {
    /**
     * The comparison is by identity with commonX.getCurrentActivity(), so a new instance of the
     * same activity class counts as changed.
     */
    override fun call(t: ResponseWrapper<T?>) {
        // Abort the chain when the user has already left this screen
        if(commonX.getCurrentActivity() != thisActivity){
            // This message must stay identical to the one the Throwable observers filter out, or
            // the abort is shown as a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
