/*
 * Handles one parsed server response for a single activity, with isShowToast deciding whether a
 * failed response shows its message. A guest response always toasts, opens YuFaDanReLoginActivity
 * with action=logout, and finishes the screen unless it is HomeActivity. A successful response
 * reaches function, and a failed one reaches failFunction, but only while thisActivity is still
 * the current activity. Each normal return posts ActionStopRefresh and stops the
 * swipeRefreshLayout spinner; the progress dialog is not dismissed here.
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

class InitKt683<T>(private val thisActivity: MagicBaseActivity,
                      private val isNeedHideErrorPage: Boolean,
                      private val function: (T) -> Unit,
                      private val isShowToast: Boolean,
                      private val failFunction: () -> Unit
                     ):Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        // The guest toast ignores isShowToast. Both callbacks are skipped, but not the refresh
        // reset.
        if(wrapper.is_guest()){
            ToastUtil.toast(wrapper.message, thisActivity)
            // Stored before the re-login screen starts, so commonX already holds this activity
            // when that screen opens.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status) {
            // A null data is only logged; function below still gets it.
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            if(commonX.getCurrentActivity() == thisActivity) {
                if(isNeedHideErrorPage == true){
                    thisActivity.hideErrorPage()
                }
                function(wrapper.data as T)
            }
        } else {
            if (isShowToast == true) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            // With isShowToast false and the user on another screen, a failed response has no
            // visible effect beyond the refresh reset.
            if(commonX.getCurrentActivity() == thisActivity) {
                failFunction()
            }
        }

        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
