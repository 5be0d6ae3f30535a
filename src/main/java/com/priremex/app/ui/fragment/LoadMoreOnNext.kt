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
 * Handles one load-more page. It appends the returned items instead of replacing them, then stops
 * the refresh spinner.
 */
class LoadMoreOnNext<T>(private val thisActivity: MagicBaseActivity
                        , private val isNeedHideErrorPage: Boolean //正常情况下要隐藏ErrorPage
                        , private val isShowToast: Boolean
                        , private val lambda: HomeTabFragmentLoadMore
) : Action1<ResponseWrapper<T>> {

    override fun call(responseObj: ResponseWrapper<T>) {

        // A guest response shows the message and opens re-login with a logout action. The activity
        // is finished unless it is HomeActivity, and the spinner reset below still runs.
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
                // Store the returned cursor so the next load-more continues after this page.
                lambda.fragment.next = data.next
                lambda.fragment.superSearchRecyclerAdapter.addAll(data.items)
                lambda.fragment.goodList.addAll(data.items)
            }
            else {      // 交易失败
                lambda.fragment.superSearchRecyclerAdapter.pauseMore()
                if (isShowToast) {
                    ToastUtil.toast(responseObj.message, thisActivity)
                }
                if (commonX.currentActivity != thisActivity) return@run
            }
        }
        // This runs after both branches, because return@run only leaves the run block.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
