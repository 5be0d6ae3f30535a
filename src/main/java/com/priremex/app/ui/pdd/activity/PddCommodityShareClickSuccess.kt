/*
 * Success callback for the bind check. A guest reply shows a toast, records loginForwardActivity,
 * opens re-login with action "logout" and finishes the activity unless it is HomeActivity. It then
 * returns before the cleanup at the end. A successful status with data, while the activity is
 * still in front, either shows PddAuthDialog or starts ShareActivity. A failed status only shows
 * the server message. Both non-guest paths end by posting ActionStopRefresh, stopping the refresh
 * and dismissing the progress dialog.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.widget.PddAuthDialog
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCommodityShareClickSuccess<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val pddActivity: PddCommodityActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>) {

        if (data.is_guest()) {
            ToastUtil.toast(data.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (data.status) {
            if (data.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Null data, or an activity no longer in front, skips the navigation but still reaches
            // the cleanup below.
            if (commonX.currentActivity == thisActivity && data.data != null) {
                //隐藏错误页面
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                //目标页面执行回调
                val result = data.data!! as SuperSearchData
                // Only the value 2 routes to the authorisation dialog; any other value goes
                // straight to sharing.
                if (result.isBind() == 2) {
                    PddAuthDialog().setListener(
                        PddCommodityShareClickAuthListener(
                            data = result,
                            pddActivity = pddActivity
                        )
                    ).show(pddActivity.supportFragmentManager, "")
                } else {
                    // The goods id comes from the shared state.commonProductData, the same product
                    // the collect handler adds and removes.
                    pddActivity.startActivity<ShareActivity>(
                        "search_id" to pddActivity.search_id,
                        "goods_id" to state.commonProductData.id,
                        "searchType" to 11
                    )
                }


            }
        } else {
            ToastUtil.toast(data.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }

}
