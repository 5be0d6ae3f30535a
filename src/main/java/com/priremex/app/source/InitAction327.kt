/*
 * Dispatches a ResponseWrapper for a MagicBaseActivity. An is_guest response leads to
 * YuFaDanReLoginActivity and finishes any screen other than HomeActivity. A true status passes the
 * data to function. Any other result shows a toast and then runs failFunction. Both callbacks run
 * only while commonX.currentActivity is thisActivity, so answers for a screen already left change
 * nothing. After any branch it posts ActionStopRefresh, clears the swipe_refresh_layout spinner
 * and dismisses the progress dialog.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 网络请求封装
 */
class InitAction327<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {             //        登录信息过期
            ToastUtil.toast(t.message, thisActivity)
            // Recorded in shared commonX state before the re-login screen opens.
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        }
//        请求结束时候等逻辑
        else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity ) {          //开始回调业务继承逻辑
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // function accepts T?, so null data is passed on to it before the cleanup below.
                function(t.data)
            }
        } else {
            // Unlike InitAction321 and InitAction324, there is no isShowToast switch, so every
            // failed status shows its message.
            ToastUtil.toast(t.message, thisActivity)

            if (commonX.currentActivity == thisActivity ) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // Dismissed last, after the refresh reset.
        thisActivity.dismissProgressDialog()
    }
}
