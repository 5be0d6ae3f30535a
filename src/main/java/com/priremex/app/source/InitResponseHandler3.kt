/*
 * Routes a wrapped server response like the other response handlers, but for a BaseActivity: the
 * failure callback receives the whole wrapper, the error toast can be suppressed, and the progress
 * dialog is dismissed at the end when shouldShowProgressDialog is set. Guest responses go to
 * re-login first and reach neither callback; success and failure callbacks run only while this
 * screen is still the current activity.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitResponseHandler3<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<T?>?) -> Unit,
    private val shouldShowProgressDialog: Boolean,
    private val errorFunction: (Throwable?) -> Unit

) : Action1<ResponseWrapper<T?>> {

    override fun call(data: ResponseWrapper<T?>) {
        // Guest response: opens re-login, then the dialog and refresh reset below.
        if (data.is_guest()) {
            ToastUtil.toast(data.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            // Anko's internal starter is called directly with the activity as Context and the same
            // logout extra.
            AnkoInternals.internalStartActivity(
                thisActivity, YuFaDanReLoginActivity::class.java, arrayOf(
                    "action" to "logout"
                )
            )
            when (thisActivity) {
                is HomeActivity -> {
                }
                else -> {
                    thisActivity.finish()
                }
            }
        } else if (data.status == true) {
            // A null payload is only logged; function still receives null.
            if (data?.data == null) {
                NLog.e("okhttp:data is null")
            }

            if (commonX.getCurrentActivity() == thisActivity) {
                //需要隐藏错误页的Activity(一般隐藏loading页或错误页)
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function(data.data)
            }
        } else {
           // 搜索页正在搜索或设置了no_toast时不显示toast
            if ((thisActivity is SuperSearchActivity && state.isSearch())||(thisActivity.no_toast)){
                // no_toast suppresses a single failure toast: it is cleared here, so the next
                // failure shows its message again.
                thisActivity.no_toast = false
            }else{
                ToastUtil.toast(data.message, thisActivity)
            }

            // Gets the full wrapper, so the callback can read its status and message itself.
            if (commonX.getCurrentActivity() == thisActivity) failFunction(data)
        }

        // Runs on both branches, and on the guest path.
        if (shouldShowProgressDialog) thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
