/*
 * Error callback for the banner request: it posts ActionHttpError, stops the pull-to-refresh
 * spinner, may toast the reason, then shows the banner pager only if earlier images remain in
 * imgList.
 */
package com.priremex.app.ui.jd.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.tmall.ultraviewpager.UltraViewPager
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class JdActivityBannerError<T : Any>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val homeActivity: JdHomeActivity, _activity: JdHomeActivity
) :
    Action1<Throwable?> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The screen-changed message thrown by JdActivityBannerCall is not shown; a null throwable
        // or null message falls back to the net_error string.
        if (t?.message != "当前界面已改变") {
            val msg = t?.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }
        val viewPager = homeActivity.findViewById<UltraViewPager>(R.id.view_pager)
        viewPager?.visibility = if (homeActivity.imgList.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
