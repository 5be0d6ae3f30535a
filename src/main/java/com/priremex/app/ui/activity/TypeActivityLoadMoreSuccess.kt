/*
 * Applies a load-more response to TypeActivity. A guest response sends the user to
 * YuFaDanReLoginActivity and returns early. A good response stores the paging cursors and adds the
 * items, while a failed one pauses load-more and may toast. Apart from the guest case, each call
 * ends by posting ActionStopRefresh and stopping the spinner.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TypeActivityLoadMoreSuccess<T>(private val activity: MagicBaseActivity,
                                     private val isNeedHideErrorPage: Boolean,
                                     private val isShowToast: Boolean,
                                     private val loadMore: TypeActivityLoadMore) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        //检测是否token过期或未登录
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            // The current activity is remembered as loginForwardActivity before the relogin screen
            // opens. HomeActivity stays alive, and any other activity is finished.
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (activity !is HomeActivity) {
                activity.finish()
            }
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Data is used only while this activity is still current and the payload is non-null.
            // A null payload is logged and skipped, but it still reaches the spinner stop below.
            if (commonX.currentActivity == activity && wrapper.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    activity.hideErrorPage()
                }
                // The payload must be ProductData whatever T is, or this cast throws.
                val resultData = wrapper.data!! as ProductData
                // These cursors feed the next loadPage call, so the following request continues
                // after this page.
                loadMore.typeActivity.next = resultData.next
                loadMore.typeActivity.list_id = resultData.list_id
                loadMore.typeActivity.search_id = resultData.search_id

                // Items for position -99 go straight into the adapter and goodList. Every other
                // position hands a mutable copy to checkXinJiang.
                if (loadMore.typeActivity.position !=-99) {
                    loadMore.typeActivity.checkXinJiang(resultData.items.toMutableList(), true)
                }else{
                    loadMore.typeActivity.adapter.addAll(resultData.items)
                    loadMore.typeActivity.goodList.addAll(resultData.items)
                }
            }
        } else {
            loadMore.typeActivity.adapter.pauseMore()
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, activity)
            }
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
