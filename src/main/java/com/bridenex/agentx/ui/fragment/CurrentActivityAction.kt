/*
 * An RxJava Action1 that stops a response chain by throwing when the given activity is no longer
 * commonX's current activity.
 */
package com.bridenex.agentx.ui.fragment

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1
import com.priremex.app.source.ResponseWrapper

internal class CurrentActivityAction<T>(private val activity: MagicBaseActivity) : Action1<ResponseWrapper<out T?>?> {

    override fun call(t: ResponseWrapper<out T?>?) {
        // The response argument is never read, so null or any wrapper passes unchecked.
        if(commonX.currentActivity != activity){
            throw Throwable("当前界面已改变")
        }
    }
}
