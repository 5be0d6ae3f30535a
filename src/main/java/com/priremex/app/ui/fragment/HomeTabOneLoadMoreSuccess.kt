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
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabOneLoadMoreSuccess<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore: HomeTabOneFragmentLoadMore
) : Action1<ResponseWrapper<out T>?> {

    /**
     * wrapper!! throws on a null response.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // A guest session shows the message, remembers this activity for after login, and opens
        // the re-login screen with action=logout. HomeActivity stays open and any other activity
        // is finished. The refresh reset at the end runs for it too.
        if(wrapper!!.is_guest){ ToastUtil.toast(wrapper.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                arrayOf(Pair("action", "logout")))
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status) {
            // This only logs; null data adds no page.
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                val data = wrapper.data!! as ProductData
                // Storing next makes the following load request the page after this one.
                loadMore.fragment.next = data.next
                // The adapter and goodList receive the same items, which keeps them in step.
                loadMore.fragment.superSearchRecyclerAdapter.addAll(data.items)
                loadMore.fragment.goodList.addAll(data.items)
            }
        } else {
            loadMore.fragment.superSearchRecyclerAdapter.pauseMore()
            if (isShowToast) ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // Reached after success, failure and guests alike.
        MagicBus.post(ActionStopRefresh())
        val swipe= thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout
        swipe?.isRefreshing = false
    }
}
