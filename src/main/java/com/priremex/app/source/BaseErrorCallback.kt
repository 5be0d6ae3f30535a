/*
 * Handles a failed request for a BaseActivity: it dismisses the progress dialog, posts
 * ActionStopRefresh on MagicBus, shows a toast and stops the swipe_layout spinner if the layout
 * has one.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * Describe:接口统一错误回调
 */
class BaseErrorCallback<T>(private val thisActivity: BaseActivity,
                           private val isNeedHideErrorPage:Boolean,
                           private val function:(data:Any?) -> Unit,
                           private val failFunction:(data:Any?) -> Unit): Action1<Throwable> {

    override fun call(e:Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The screen-changed message thrown by the check callbacks gets no toast, and a null
        // message falls back to the net_error string resource.
        if(e.message != "当前界面已改变") ToastUtil.toast(if(e.message == null) thisActivity.getString(R.string.net_error) else e.message!!,thisActivity)
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
