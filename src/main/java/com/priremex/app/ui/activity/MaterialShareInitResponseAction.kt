/*
 * Success callback for the shareable-groups request on the material share screen. A guest response
 * sends the user to re-login. A successful one stores the groups and starts a push-state request
 * for the current product, but only if the screen is still current. A failed one toasts its
 * message unless suppressed. Every non-guest response ends by clearing the progress dialog and the
 * refresh indicators.
 */
package com.priremex.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.PushStateData
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareInitResponseAction<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val shareActivity: MaterialShareActivity) : Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (responseWrapper.is_guest) {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept open, but any other screen is closed, and the early return
            // skips the cleanup at the end.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        } else if (responseWrapper.status) { //成功
            if (responseWrapper.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) { //这一行必须有，作用是防止用户在网络慢时切了页
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                val resData = responseWrapper.data as ShareableGroupsData?
                shareActivity.shareableGroups = resData?.groups?.toMutableList() ?: mutableListOf()
                val materialPush = shareActivity.api.getMaterialPush(state.commonProductData.id)

                shareActivity.showProgressDialog()
                // Results pass through MaterialSharePushStateGuard before
                // MaterialSharePushStateResponse, and MaterialShareInitErrorHandler handles
                // failures. The subscription is kept in the share activity's subscription list.
                materialPush.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(MaterialSharePushStateGuard<PushStateData>(shareActivity, true))
                        .subscribe(MaterialSharePushStateResponse<PushStateData>(shareActivity, true),
                                MaterialShareInitErrorHandler<ResponseWrapper<PushStateData>>(shareActivity, true, shareActivity)
                        ).addInList(shareActivity.subscriptionList)

            }
        } else {
            //  搜索
            if (!(thisActivity is SuperSearchActivity && state.isSearch) && !thisActivity.no_toast) {
                com.game.rxhttp.ToastUtil.toast(responseWrapper.message, thisActivity)
            } else {
                // This branch is reached for a search on SuperSearchActivity or when no_toast is
                // set. Clearing the flag makes the suppression last for one response only.
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity) { //这一行必须有，作用是防止用户在网络慢时切了页
            }

        }
        thisActivity?.dismissProgressDialog()
        // This cleanup also runs when the screen is no longer current.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.order_list_swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
