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

internal class EarnSearchResultAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: EarnFragment,
) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Guests outside search go to re-login. The screen closes unless it is HomeActivity; the
        // cleanup at the end then runs for it as well.
        if (it.is_guest && !isSearch) {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (it.status == true) {
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            // The product page opens only while the requesting screen is still in front, and only
            // when data came.
            if (commonX.currentActivity == thisActivity && it.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                val data = it.data as SearchData?
                state.commonProductData = data!!.item
                fragment.requireActivity().startActivity<CommodityActivity>(
                    "product_id" to data.item.id,
                )
            }
        } else {
            if ((thisActivity is SuperSearchActivity && state.isSearch == true)
                || thisActivity.no_toast
            ) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(it.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // Runs on success, failure and the guest redirect alike to close the dialog and stop every
        // refresh indicator.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.reload_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
