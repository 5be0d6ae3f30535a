/*
 * Handles a self-buy command response. A guest is sent to re-login. A successful response with
 * data, while thisActivity is still current, is read as CommandData and its url opened through a
 * tbopen deep link. If the com.taobao.taobao package is missing, a toast appears instead. Other
 * failures toast the server message. Every path then posts ActionStopRefresh, stops the spinner
 * and dismisses the progress dialog.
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

import java.net.URLEncoder

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelfBuySuccess<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val fragment: HomeTabFragment
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>?) {
        with(wrapper!!) {
            if (is_guest) {
                ToastUtil.toast(message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                if (thisActivity !is HomeActivity) thisActivity.finish()
            } else if (status) {
                data?.run {
                    // 不为空的
                } ?: run {
                    NLog.e("okhttp:data is null")
                }
                // The current-activity check keeps a late response from opening the shop over a
                // screen the user has already left.
                if (commonX.currentActivity == thisActivity && data != null) {
                    //隐藏错误页面
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    // CommandData here; the null case above is only logged and opens nothing.
                    val command = data!! as CommandData
                    if (fragment.isPkgInstalled(fragment.requireActivity(), "com.taobao.taobao")) {
                        // The command url is URL-encoded so that it travels as the single h5Url
                        // query value; for example, an & inside it becomes %26 instead of starting
                        // a new parameter of the tbopen link.
                        fragment.gotoShop("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=${URLEncoder.encode(
                            command.url)}")
                    }else{
                        // This toast goes through com.example.lib_base.util.ToastUtil, not the
                        // ToastUtil imported above.
                        com.example.lib_base.util.ToastUtil.toast("您还没有安装淘宝", fragment.requireActivity())
                    }
                }
            } else {
                // This class has no isShowToast flag, so the failure message is always shown.
                ToastUtil.toast(message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                }
            }
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.srl_home_swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
            // The progress dialog is dismissed on every path, the guest one included, as the home
            // screen stays open under the login screen.
            thisActivity.dismissProgressDialog()
        }
    }

}
