/*
 * Consumes a search response and picks one of three outcomes. A guest session is sent to
 * YuFaDanReLoginActivity. A successful SearchData payload is saved to state.commonProductData and
 * opens a product screen chosen by is_live. A failure shows the server message unless it is
 * suppressed, plus a fixed search-failed toast. The screen-dependent steps run only while
 * thisActivity is still the foreground activity. Every path except the guest one ends by
 * dismissing the progress dialog, posting ActionStopRefresh and stopping the refreshHome spinner.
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
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles a search response. A guest goes to re-login, success opens a product screen, and failure
 * shows toasts.
 */
class TeamNoticeSearchSuccessHandler<T : Any>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage :Boolean , private val fragment: NoticesFragment, homeFragment: NoticesFragment) :
    Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        // The guest path returns early, so the progress dialog and refresh cleanup at the end do
        // not run for it.
        if(t.is_guest) {
            ToastUtil.toast(t.message,thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept under the re-login screen; any other activity is finished.
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            // Null data on a successful response is only logged; nothing is stored or opened, but
            // the final cleanup still runs.
            if( t!!.data == null){
                NLog.e("okhttp:data is null")
            }
            // A late response for a screen the user has left changes nothing, including
            // state.commonProductData.
            if (commonX.getCurrentActivity() == thisActivity) {
                if(isNeedHideErrorPage) thisActivity.hideErrorPage()
                t.data?.let{
                    // The cast assumes T is SearchData; any other payload throws
                    // ClassCastException.
                    val dto = it as SearchData
                    // state.commonProductData is set before either screen starts, so it already
                    // holds this item when they open.
                    state.commonProductData = dto.item

                    // CommodityActivity is started with no extras; only live items pass
                    // product_id.
                    if (!dto.item.is_live) {
                        fragment.requireActivity().startActivity<CommodityActivity>()
                    } else {
                        fragment.requireActivity().startActivity<RecommendProductDetailActivity>("product_id" to dto.item.product_id)
                    }

                }
            }
        } else {
            // no_toast is one-shot: it is reset here, so only this failure's server toast is
            // suppressed.
            if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                // Example: with no_toast true, one failure is silent and clears the flag, so the
                // next failure toasts t.message.
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message,thisActivity)
            }

            // This fixed toast shows only in the foreground, while the server message above may
            // show regardless.
            if (commonX.getCurrentActivity() == thisActivity) {
                // This ToastUtil is the lib_base class, not the rxhttp one imported above.
                com.example.lib_base.util.ToastUtil.toast(fragment.getString(R.string.search_failed),fragment.requireActivity())
            }

        }

        // This cleanup runs after both success and failure.
        thisActivity.dismissProgressDialog()
        // If the activity has no refreshHome view, or that view is not a SwipeRefreshLayout, the
        // safe cast makes the last step do nothing.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshHome) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
