/*
 * Handles a product detail response for CommodityActivity. A guest flag forces logout through the
 * login screen. A successful response with data is applied only while its activity is still
 * current, by storing the item in state.commonProductData and calling refresh. Failures can show
 * the message as a toast. Every path except logout then posts ActionStopRefresh and stops the
 * swipe spinner.
 */
package com.priremex.app.ui.activity

import android.app.Activity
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

class CommodityResponseAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val commodityActivity: CommodityActivity):
    Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) { // 成员被下线了,自动退出登录
            ToastUtil.toast(wrapper.message, thisActivity)
            thisActivity.apply {
                // Stored before launching login so the login flow knows which screen started it;
                // HomeActivity stays open so the app keeps a base screen.
                commonX.loginForwardActivity = this
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (this !is HomeActivity) {
                    finish()
                }
            }
            // Returning here skips the refresh-stop step below.
            return
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Responses that arrive after the user has left the screen, or that carry null data,
            // are dropped.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Assumes the payload is SearchData; any other type fails the cast with a
                // ClassCastException.
                state.commonProductData = (wrapper.data!! as SearchData).item
                commodityActivity.refresh()
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }

}
