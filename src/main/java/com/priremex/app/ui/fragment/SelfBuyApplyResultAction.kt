/*
 * Handles the self-buy apply response. A guest response sends the user to re-login. A successful
 * response with data stores its items in state.commonProductData and calls fragment.goToTb, and a
 * failure only toasts when isShowToast is set. Every non-guest path posts ActionStopRefresh and
 * stops the refresh layout, but unlike the search handlers it starts no retry and does not dismiss
 * a progress dialog.
 */
package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelfBuyApplyResultAction<T>(private val thisActivity: MagicBaseActivity,
                                  private val isNeedHideErrorPage : Boolean,
                                  private val isShowToast : Boolean,
                                  private val fragment: SuperSearchFragment)
    : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Here the guest check does not depend on any search flag, so every guest response ends at
        // the re-login screen and skips the cleanup at the end.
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
                if (isNeedHideErrorPage&&isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                // data must be a SearchData; any other type throws ClassCastException inside the
                // subscriber.
                val `data` = t.data!! as SearchData
                // The items are stored in shared state before goToTb is called.
                state.commonProductData = `data`.item
                fragment.goToTb()
            }
        }
        else {
            if(isShowToast){
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.getCurrentActivity() == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
    }

}
