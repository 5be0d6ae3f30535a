/*
 * Success callback for the banner request. A guest response opens the re-login screen and returns
 * at once, skipping the refresh-stop steps at the end. A successful status with data replaces
 * homeActivity.imgList and refreshes the pager, while a failed status only toasts. Both status
 * branches touch views only while thisActivity is still current.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.tmall.ultraviewpager.UltraViewPager
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JdActivityBannerSuccess<T : Any>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val homeActivity: JdHomeActivity, _activity: JdHomeActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(resp: ResponseWrapper<out T>) {
        if (resp.is_guest) {
            ToastUtil.toast(resp.message, thisActivity)
            // The forward activity is recorded before re-login opens; HomeActivity stays open
            // while any other caller is finished.
            commonX.loginForwardActivity = thisActivity;
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        when (resp.status) {
            true -> {
                if (resp.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == thisActivity && resp.data != null) { // 仅在当前页面时更新界面
                    if (isNeedHideErrorPage && isNeedHideErrorPage) thisActivity.hideErrorPage()
                    // Unchecked cast: only a PortalData payload, as getJdActivity requests,
                    // passes; any other type throws ClassCastException here.
                    val data = resp.data!! as PortalData
                    // Cleared and refilled in place because HomeSlideAdapter holds this same list
                    // instance, so refresh() below shows the new items.
                    homeActivity.imgList.run {
                        clear()
                        addAll(data.items)
                    }
                    val viewPager = homeActivity.findViewById<UltraViewPager>(R.id.view_pager)
                    viewPager?.refresh()
                    // Zero items gives GONE and hides the banner; three items gives VISIBLE.
                    viewPager?.visibility = if (homeActivity.imgList.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
            else -> {
                if (isShowToast) {
                    ToastUtil.toast(resp.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    val viewPager = homeActivity.findViewById<UltraViewPager>(R.id.view_pager)
                    viewPager?.visibility = if (homeActivity.imgList.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
