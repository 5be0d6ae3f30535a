/*
 * Rx step that aborts a load-more response when the user has left the activity that started it.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class LoadMoreCheckAction<T : Any?>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val owner: FirstOrderFragmentLoadMore
):Action1<ResponseWrapper<out T?>>{
    override fun call(t: ResponseWrapper<out T?>) {
        // The thrown message is the one the error handlers check so they can skip their toast.
        if(commonX.currentActivity != activity){
            throw Throwable("当前界面已改变")
        }
    }

}
