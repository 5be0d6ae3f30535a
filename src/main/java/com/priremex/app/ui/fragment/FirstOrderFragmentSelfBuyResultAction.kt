/*
 * Success callback for the self-buy request. A guest response shows the message as a toast, opens
 * YuFaDanReLoginActivity with action=logout and returns before any cleanup. Otherwise, a
 * successful response opens the CommandData url in the Taobao app through gotoShop, but only while
 * this activity is still current; a failed response shows the server message as a toast. Both
 * paths then post ActionStopRefresh, stop the swipeRefresh spinner and dismiss the progress
 * dialog.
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
import java.net.URLEncoder
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 *选择"自购"的请求结果回调方法
 */
class FirstOrderFragmentSelfBuyResultAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: FirstOrderFragment
) : Action1<ResponseWrapper<out T>> {

    override fun call(response: ResponseWrapper<out T>) {
        if (response.is_guest) {
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is left running, and any other activity is closed behind the login
            // screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (response.status) {
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            // A response that arrives after the user has moved to another screen does not open the
            // shop.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                (response.data!! as CommandData).let {
                    // The url is percent-encoded so it fits as the h5Url query value of the tbopen
                    // deep link; for example "a?b=1" becomes "a%3Fb%3D1".
                    fragment.gotoShop("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=${URLEncoder.encode(it.url)}")
                }
            }
        } else {
            ToastUtil.toast(response.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        //停止刷新状态的广播
        MagicBus.post(ActionStopRefresh())
        val swipeRefresh = thisActivity.findViewById<View>(R.id.swipeRefresh)
        if (swipeRefresh is SwipeRefreshLayout) {
            swipeRefresh.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }
}
