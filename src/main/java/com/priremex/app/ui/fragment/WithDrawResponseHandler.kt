/*
 * Handles a returned response in one of three ways. A guest reply shows its message and opens
 * YuFaDanReLoginActivity with action "logout". A successful reply hides the error page if asked
 * and calls the fragment's refresh2, but only while the captured activity is still current. Any
 * other reply shows its message unless it is suppressed. The same cleanup as WithDrawErrorHandler
 * then follows.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class WithDrawResponseHandler<T>(
    private val activity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: TaskNewFragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {

        // Guest responses also reach the progress dialog and refresh reset below, as the home
        // screen stays open.
        if (t.is_guest) {
            ToastUtil.toast(t.message, activity)
            //游客登录
            commonX.loginForwardActivity = activity as MagicBaseActivity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity) activity.finish()
        } else if (t.status) {
            if (t.data == null) {
                // A null data is only logged, and the success path still runs.
                NLog.e("okhttp:data is null")
            }
            //0,界面改变了
            if (commonX.currentActivity == activity) {

                //1,隐藏错误页面
                if (isNeedHideErrorPage) activity.hideErrorPage()

                val data = t.data
                fragment.refresh2.invoke()
            }
        } else if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
            activity.no_toast = false
        } else {
            ToastUtil.toast(t.message, activity)
        }
        // Runs on success, failure and guest alike, including when the screen has changed.
        activity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())
        val viewById = activity.findViewById<View>(R.id.swipe_fresh)
        val freshLayout: SwipeRefreshLayout? = viewById as? SwipeRefreshLayout
        if (freshLayout != null) freshLayout.isRefreshing = false
    }

}
