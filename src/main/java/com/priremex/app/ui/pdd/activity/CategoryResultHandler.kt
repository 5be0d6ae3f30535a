/*
 * Success path of the category request. A guest response shows its message, records thisActivity
 * as the login return point and opens the relogin screen with action logout, finishing the
 * activity unless it is a HomeActivity. Otherwise, a good response with data replaces
 * homeActivity.listTop, selects the first tab, refreshes the pager, caches the list as JSON and
 * then requests activity links. Null data or a failed status also request activity links while the
 * screen is current. Every non-guest path ends by stopping the refresh and closing the progress
 * dialog.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.LocalSpUtil
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.util.JsonUtil
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CategoryResultHandler<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val homeActivity: PddHomeActivity
) : Action1<ResponseWrapper<out T>> {

    override fun call(resource: ResponseWrapper<out T>) {
        if (resource.is_guest) {
            ToastUtil.toast(resource.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            // Returning here skips the shared cleanup at the end, so this path neither stops the
            // spinner nor dismisses the dialog.
            return
        }
        if (resource.status) {
            if (resource.data == null) {
                NLog.e("okhttp:data is null")
                // Activity links are still requested, as when the category status is false.
                if (commonX.currentActivity == thisActivity) homeActivity.getPddActivity()
            }
            if (commonX.currentActivity == thisActivity && resource.data != null) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // The cast assumes the response data is CategorieData; any other type throws
                // ClassCastException here.
                val categoryData=resource.data as CategorieData
                homeActivity.listTop.clear()
                homeActivity.listTop.addAll(categoryData.categories)
                if(homeActivity.listTop.isNotEmpty()){
                    homeActivity.listTop[0].select=true
                }
                homeActivity.homePagerAadpter.notifyDataSetChanged()
                // Once the list is stored under category_name_sp_pdd, PddHomeActivity.getTypeList
                // reads it from storage and skips this request on later launches.
                LocalSpUtil.saveString(state.category_name_sp_pdd,JsonUtil.parseObjToString(categoryData.categories))
                homeActivity.getPddActivity()
            }
        } else {
            ToastUtil.toast(resource.message,thisActivity)
            if (commonX.currentActivity == thisActivity) {
                homeActivity.getPddActivity()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.pull_to_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
