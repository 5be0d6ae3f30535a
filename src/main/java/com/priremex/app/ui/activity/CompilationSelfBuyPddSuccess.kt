/*
 * Success action for a request on CompilationActivity that returns a CommandData. Guest responses
 * go to re-login. Successful ones with data open schema_url through gotoShop when the package
 * checked by isPkgInstalled is installed, and show a not-installed toast otherwise. Failed ones
 * toast the server message. Apart from the guest case, it always ends by posting
 * ActionStopRefresh, stopping the swipe spinner and dismissing the progress dialog.
 */
package com.priremex.app.ui.activity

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

class CompilationSelfBuyPddSuccess<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val compilationActivity: CompilationActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest sessions go to re-login with action=logout. HomeActivity stays open, other screens
        // close, and the cleanup below is skipped.
        if (wrapper.is_guest == true) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            // This only logs. Null data then skips opening the shop.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Opening the shop is skipped if the user has left, but the cleanup at the end always
            // runs.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // The !! cannot fail because the condition above checked data, but the cast throws
                // ClassCastException if the data is not a CommandData.
                val data1 = wrapper.data!! as CommandData
                //如果安装了拼多多app则用uri进行跳转
                if (compilationActivity.isPkgInstalled("com.xunmeng.pinduoduo")) {
                    // schema_url is passed through as is, unlike the Taobao path, which wraps and
                    // encodes its URL.
                    compilationActivity.gotoShop(data1.schema_url)
                } else {
                    // This toast uses the lib_base ToastUtil rather than the rxhttp one used
                    // elsewhere here, with the CompilationActivity as context.
                    com.example.lib_base.util.ToastUtil.toast("您还没有安装拼多多", compilationActivity)
                }
            }
        } else {
            // The server message is toasted unconditionally, since this action has no isShowToast
            // flag.
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // This cleanup runs for success and for server failure.
        MagicBus.post(ActionStopRefresh())
        val swipe_refresh_layout = thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
        swipe_refresh_layout?.isRefreshing = false
        // With CompilationSelfBuyPddError also dismissing it, every outcome except a guest
        // response closes the dialog.
        thisActivity.dismissProgressDialog()
    }
}
