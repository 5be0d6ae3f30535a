/*
 * Success path of a request that branches on the response wrapper. A guest response sends the user
 * to the re-login screen. A response with status true hands its data to function, and any other
 * response toasts its message and runs failFunction. The callbacks run only while thisActivity is
 * still the current activity. Every branch ends by posting ActionStopRefresh, stopping the spinner
 * and closing the progress dialog.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 访问网络正常时候的处理方式
 */
class DismissProgressResponseHandler<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean,
                                        private val function: (t: T) -> Unit, private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest()) { //未授权
            ToastUtil.toast(t.message,thisActivity)
            // Stores this activity in commonX before the re-login screen starts with action
            // "logout".
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open; any other screen is finished.
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (t.status) {
            // Null data is only logged; function still receives it through the unchecked cast.
            if (null == t.data)
                NLog.e("okhttp:data is null")
            // A response arriving after the user left this screen is dropped here.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                function(t.data as T)
            }
        } else {
            ToastUtil.toast(t.message,thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // Reached after every branch, so the spinner and dialog close even on the guest path.
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }

}
