/*
 * Search-mode counterpart of TeamNoticeResponse. Guest responses trigger re-login only when
 * isSearch is false; in search mode they fall through to the status check like any other response.
 * Successful responses always open CommodityActivity, with no live-item branch. Failures, and the
 * final cleanup of the progress dialog, the MagicBus refresh event and the spinner, follow the
 * same rules as in TeamNoticeResponse.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TeamNoticeResponseSearch<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val noticesFragment: NoticesFragment
) : Action1<ResponseWrapper<T?>> {
    override fun call(wrapper: ResponseWrapper<T?>) {
        if (wrapper.`is_guest`() && !isSearch) {
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
            // This return skips the cleanup at the end of call.
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            // Requires non-null data as well as a still-current activity, so the !! below cannot
            // fail. A successful response with null data only logs and then runs the cleanup.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                val it = wrapper.data as SearchData?
                state.commonProductData = (it!!.item)
                noticesFragment.startActivity<CommodityActivity>()
            }
        } else {
            // As in TeamNoticeResponse, && binds before ||, and a set no_toast suppresses one
            // message and is then reset.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch() || thisActivity.no_toast) {
                //搜索的时候不提示该错误
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(wrapper.message)
            }
            // Shown even when the server message was suppressed above.
            if (commonX.currentActivity == thisActivity) toast("商品搜索失败")
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
