/*
 * Success handler for a search response that opens a product page directly. A guest response
 * outside a search is sent to re-login. A successful response with data stores the item in shared
 * state and starts CommodityActivity with its id, but only while thisActivity is current. A
 * failure only toasts, unless the toast is suppressed. Except on the guest path, the progress
 * dialog, refresh and swipe spinner are then reset.
 */
package com.priremex.app.ui

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/***
 * 自动跳转,成功回调
 */
class SearchResultAction<T>(val thisActivity: BaseActivity, val isSearch: Boolean, val isNeedHideErrorPage: Boolean, val webActivity: CommonWebViewActivity) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // When isSearch is true, a guest response is not redirected and falls through to the
        // status check.
        if (wrapper.is_guest && !isSearch) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (!(thisActivity is HomeActivity))
                thisActivity.finish()
            return
        }

        if (wrapper.status) {
            //成功返回了数据

            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }

            //只有当前Activity位于前台,才回调成功
            // A response with no data opens nothing.
            if (wrapper.data != null && commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                //自动跳转
                val data = wrapper.data as SearchData?
                state.commonProductData = data!!.item
                // The product page is started from webActivity, not thisActivity.
                webActivity.startActivity<CommodityActivity>("product_id" to data.item.id)

            }

        } else {

            // Follows the same one-shot no_toast rule as LoadForJsResultAction.
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }

            if (commonX.currentActivity == thisActivity) {
                //失败的话无法跳转,不执行任何操作
            }
        }
        // Unlike LoadForJsResultAction, the dialog is dismissed on every non-guest path, without a
        // flag.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_root) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
