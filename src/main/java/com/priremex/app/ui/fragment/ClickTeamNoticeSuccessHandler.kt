/*
 * Handles a successful response for the notice search. A guest response that is not a search sends
 * the user to re-login. A true status stores the returned item in shared state and opens the
 * commodity screen. A false status shows failure toasts. Every path except the guest one ends by
 * dismissing the dialog and stopping refresh.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClickTeamNoticeSuccessHandler<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, val noticesFragment: NoticesFragment, val loadMore: NoticesFragment, val adapter: NoticesFragment) : Action1<ResponseWrapper<out T>> {
    override fun call(bean: ResponseWrapper<out T>) {
        // The early return skips the dialog and refresh cleanup at the end.
        if (bean.is_guest && !isSearch) {
            ToastUtil.toast(bean.message, thisActivity)
            // Stored in shared commonX state before the re-login screen starts with action
            // "logout".
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>(
                "action" to "logout"
            )
            // HomeActivity stays open, and any other activity is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }

        if (bean.status) {
            if (bean.data == null)
                NLog.e("okhttp:data is null")

            // Only acts while thisActivity is still the current activity, so a late response opens
            // nothing from a page the user has left. Null data opens nothing either.
            if (commonX.currentActivity == thisActivity && bean.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // The non-null check above keeps !! from throwing. The cast assumes this response
                // carries SearchData.
                val data = (bean.data as SearchData?)!!
                // The item is passed through shared state because CommodityActivity is started
                // with no extras.
                state.commonProductData = data.item
                AnkoInternals.internalStartActivity(
                    noticesFragment.requireActivity(),
                    CommodityActivity::class.java,
                    emptyArray()
                )
            }
        } else {
            // The server message is skipped during a search in SuperSearchActivity or when
            // no_toast is set. In the skipped case no_toast is reset, so the flag suppresses only
            // one toast.
            if (!(thisActivity is SuperSearchActivity && state.isSearch()) && !thisActivity.no_toast)
                ToastUtil.toast(bean.message, thisActivity)
            else
                thisActivity.no_toast = false

            // The search-failed toast appears only while this activity is still current.
            if (commonX.currentActivity == thisActivity) {
                com.example.lib_base.util.ToastUtil.toast(
                    noticesFragment.getString(R.string.search_failed),
                    noticesFragment.requireActivity()
                )
            }
        }

        // Runs for both status outcomes, so the progress and refresh indicators never stay stuck.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.base_core_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
