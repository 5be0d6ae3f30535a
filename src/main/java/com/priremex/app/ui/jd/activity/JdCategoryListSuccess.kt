/*
 * Success callback for the category request. Guest responses divert to re-login and return early
 * without stopping the refresh. A successful status with data, while the screen is current,
 * refills the tab list, flags the first tab, refreshes the pager adapter and caches the categories
 * as JSON. Every branch that finds the screen current then starts the banner request through
 * getJdActivity.
 */
package com.priremex.app.ui.jd.activity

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

class JdCategoryListSuccess<T : Any>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val homeActivity: JdHomeActivity, _activity: JdHomeActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(resp: ResponseWrapper<out T>) {
        if (resp.is_guest) {
            ToastUtil.toast(resp.message, thisActivity)
            commonX.loginForwardActivity = thisActivity;
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other caller is finished behind the re-login screen.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        when (resp.status) {
            true -> {
                if (resp.data == null) {
                    NLog.e("okhttp:data is null")
                    // The banner is still loaded, as for a failed status.
                    if (commonX.currentActivity == thisActivity) homeActivity.getJdActivity()
                }
                if (commonX.currentActivity == thisActivity && resp.data != null) { // 仅在当前页面时更新界面
                    if (isNeedHideErrorPage && isNeedHideErrorPage) thisActivity.hideErrorPage()
                    // Unchecked cast: only a CategorieData payload, as getTypeList requests,
                    // passes.
                    val data = resp.data!! as CategorieData
                    homeActivity.listTop.run {
                        clear()
                        addAll(data.categories)
                    }
                    // With an empty list no category is flagged.
                    if(homeActivity.listTop.isNotEmpty()) homeActivity.listTop[0].select = true
                    homeActivity.homePagerAdapter.notifyDataSetChanged()
                    // Once this string is stored and non-empty, later getTypeList calls read it
                    // from storage instead of the network.
                    LocalSpUtil.saveString(state.category_name_sp_jd, JsonUtil.parseObjToString(data.categories))
                    // Banner loading starts only after the categories are in place.
                    homeActivity.getJdActivity()
                }
            }
            else -> {
                if (isShowToast) {
                    ToastUtil.toast(resp.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    homeActivity.getJdActivity()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
