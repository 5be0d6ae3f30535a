package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles a refresh. It replaces the adapter and goodList contents with the returned items, then
 * stops the refresh spinner.
 */
class RefreshOnNext<T>(private val thisActivity: MagicBaseActivity
                       , private val isNeedHideErrorPage: Boolean //正常情况下要隐藏ErrorPage
                       , private val isShowToast: Boolean
                       , private val lambda: HomeTabFragmentRefresh
) : Action1<ResponseWrapper<T>> {

    override fun call(responseObj: ResponseWrapper<T>) {
        // A guest response shows the message and opens re-login with a logout action. The activity
        // is finished unless it is HomeActivity, which keeps showing, so the spinner reset below
        // runs for it too.
        if(responseObj.is_guest) {
            ToastUtil.toast(responseObj.message, thisActivity)

            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else run {
            if (responseObj.status) {        // 交易成功
                if (responseObj.data == null) NLog.e("okhttp:data is null")

                // If the user has left this activity, or no data came, the list update is skipped,
                // but execution still reaches the spinner reset.
                if (commonX.currentActivity != thisActivity || responseObj.data == null) return@run
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                val data = responseObj.data!! as ProductData
                val adapter = lambda.fragment.superSearchRecyclerAdapter
                // Clear before adding so earlier pages do not remain. The adapter and goodList are
                // kept in step.
                adapter.clear()
                adapter.addAll(data.items)
                lambda.fragment.next = data.next
                lambda.fragment.goodList.clear()
                lambda.fragment.goodList.addAll(data.items)
            }
            else {      // 交易失败
                if (isShowToast) {
                    ToastUtil.toast(responseObj.message, thisActivity)
                }
                if (commonX.currentActivity != thisActivity) return@run
            }
        }
        // This runs after both branches, because return@run only leaves the run block.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
