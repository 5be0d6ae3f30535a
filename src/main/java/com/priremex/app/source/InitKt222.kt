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

class InitKt222<T>(private val thisActivity: MagicBaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (T?) -> Unit,
                   private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<T>> {
    override fun call(watch: ResponseWrapper<T>) {
        // A guest response opens re-login with "logout", skipping callbacks but not the indicator
        // cleanup.
        if (watch.is_guest()) {
            ToastUtil.toast(watch.message, thisActivity)
            // Records the activity that started the re-login.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept; other activities are finished.
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (watch.status) {
            // Missing data is only logged, so `function` may get null.
            if (watch.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(watch.data)
            }
        } else {
            // Unlike InitKt219 and InitKt225, a failure always toasts here, with no no_toast
            // check.
            ToastUtil.toast(watch.message,thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
        thisActivity.dismissProgressDialog()
    }

}
