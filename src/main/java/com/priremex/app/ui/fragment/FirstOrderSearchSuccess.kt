/*
 * Success callback for the first-order search request. A guest response on a non-search call sends
 * the user to YuFaDanReLoginActivity and returns early. A successful response on the current
 * screen stores the found item, priced with priceValue, in state.commonProductData and runs
 * functor. A failed response toasts unless the toast is suppressed. Both non-guest paths then
 * dismiss the dialog and stop the refresh.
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
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FirstOrderSearchSuccess<T>(
    thisActivity: BaseActivity,
    isSearch: Boolean,
    needHideErrorPage: Boolean,
    fragment: FirstOrderFragment,
    priceValue: Int,
    functor: (() -> Unit)?
) : Action1<ResponseWrapper<T>> {

    private val thisActivity = thisActivity
    private val isSearch = isSearch
    private val needHideErrorPage = needHideErrorPage
    private val fragment = fragment
    private val priceValue = priceValue
    private val functor = functor

    override fun call(it: ResponseWrapper<T>) {
        // The early return skips the dialog dismissal and refresh cleanup below. HomeActivity is
        // kept open, while any other activity is finished.
        if (it.is_guest && !isSearch) {
            ToastUtil.toast(it.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (it.status) {
            if (it.data == null)
                NLog.e("okhttp:data is null")
            if (commonX.getCurrentActivity() == thisActivity) {
                if (needHideErrorPage)
                    thisActivity.hideErrorPage()
                // A null data only shows search_failed. functor runs only when an item was stored.
                val data = it.data as SearchData?
                if (data == null) {
                    com.example.lib_base.util.ToastUtil.toast(
                        fragment.getString(R.string.search_failed),
                        fragment.requireActivity()
                    )
                } else {
                    state.commonProductData = data.item.apply {
                        // apply sets price on data.item itself before that same object is stored
                        // in state.
                        price = priceValue
                    }
                    functor?.let { f ->
                        f()
                    }
                }
            }
        } else {
            // && binds tighter than ||, so the toast is skipped on SuperSearchActivity while
            // state.isSearch() is true, or whenever no_toast is set. The flag is cleared in both
            // cases, so one set flag suppresses a single toast.
            if (thisActivity is SuperSearchActivity && state.isSearch() || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(it.message, thisActivity)
            }

            if (commonX.getCurrentActivity() == thisActivity) {

            }
        }

        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        val view = thisActivity.findViewById<View>(R.id.refresh_view)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }
    }
}
