/*
 * Check step for the NoticesFragment material response. It compares commonX's current activity
 * with thisActivity by reference. When they differ, the response becomes the error that
 * TeamNoticeMaterialErrorHandler receives, and that handler skips the toast for this message. The
 * constructor takes the same arguments as the success and error handlers.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

/**
 * Passes the response through unchanged when this activity is still in front, and throws
 * otherwise.
 */
class TeamNoticeMaterialGuard<T: Any>(private val thisActivity: BaseActivity,private val isNeedHideErrorPage :Boolean , private val fragment: NoticesFragment, homeFragment: NoticesFragment) :
    Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        // Abort the chain when the user has already left this screen
        if(commonX.getCurrentActivity() != thisActivity){
            // This message must match the string the Throwable observers compare against, or the
            // abort shows up as a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
