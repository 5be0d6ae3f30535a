/*
 * Handles the response to a self-buy request from HomeTabOneFragment. A guest goes to re-login; a
 * successful status with data opens the returned url through an app deep link when that app's
 * package is installed; a failed status toasts the server message. Every branch falls through to
 * the same end, which posts ActionStopRefresh, stops the swipe_refresh spinner and dismisses the
 * progress dialog.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import java.net.URLEncoder

class SelfBuySuccessAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: HomeTabOneFragment
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (responseWrapper.is_guest()) {
           ToastUtil.toast(responseWrapper.message,activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // This branch does not return, so the closing steps below still run for guests.
            if(activity !is HomeActivity) activity.finish()
        } else {
            if (responseWrapper.status) {
                if (responseWrapper.data == null) NLog.e("okhttp:data is null")
                if (commonX.currentActivity == activity && responseWrapper.data != null) {//当前activity没变化才更新界面，不然可能在界面切换了
                    if (isNeedHideErrorPage) activity.hideErrorPage()
                    // Status true with null data only logs and opens nothing.
                    val data = responseWrapper.data!! as CommandData
                    if(fragment.isPkgInstalled(fragment.requireActivity(),"com.taobao.taobao")) {
                        // The url is URL-encoded before it is appended as the h5Url query value,
                        // so its own ? and & characters stay inside that one parameter.
                        fragment.gotoShop("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode(data.url))
                    }else{
                        com.example.lib_base.util.ToastUtil.toast("您还没有安装淘宝",fragment.requireActivity())
                    }
                }
            } else {
                // There is no isShowToast flag in this class, so a failed status always toasts.
                ToastUtil.toast(responseWrapper.message,activity)
            }
        }
        // This runs for success, failed status and guests, so the progress dialog closes in all
        // cases.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
        activity.dismissProgressDialog()
    }
}
