/*
 * Handles the self-buy command response. Guests are sent to re-login. A successful CommandData
 * opens its schema_url through gotoShop when the checked app package is installed, and otherwise
 * shows a toast. A failure toasts the server message. Non-guest paths end by posting
 * ActionStopRefresh, stopping the refresh layout and dismissing the progress dialog.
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

class SelfBuyResultAction<T>(private val thisActivity: MagicBaseActivity,
                             private val isNeedHideErrorPage : Boolean,
                             private val fragment: SuperSearchFragment)
    : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // The guest path returns before the cleanup at the end, so the progress dialog stays up
        // here; the host is finished unless it is HomeActivity.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            // Successful data that is null, logged above, opens nothing.
            if (commonX.getCurrentActivity() == thisActivity && t.data != null) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                val `data` = t.data!! as CommandData
                // requireActivity throws IllegalStateException if the fragment is not attached to
                // an activity at this point.
                if(fragment.isPkgInstalled(fragment.requireActivity(), "com.xunmeng.pinduoduo")){
                    fragment.gotoShop(`data`.schema_url)
                }else{
                    // This toast uses a ToastUtil from a different package than the rest of this
                    // class.
                    com.example.lib_base.util.ToastUtil.toast("您还没有安装拼多多",fragment.requireActivity())
                }
            }
        }
        else {
            // This class has no isShowToast switch, so every failure response shows its message.
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.getCurrentActivity() == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
        // The progress dialog is dismissed on both the success and failure paths, after the
        // refresh indicators are stopped.
        thisActivity.dismissProgressDialog()
    }

}
