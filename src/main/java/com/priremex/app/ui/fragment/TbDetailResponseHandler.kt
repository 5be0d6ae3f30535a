/*
 * Success step for the detail request that GoodClickHandler starts. A guest response toasts, opens
 * YuFaDanReLoginActivity with action logout and returns. A successful response with data, while
 * thisActivity is still in front, stores the item in state.commonProductData and opens
 * ShareActivity from the owner's fragment. A failed response toasts the server message when
 * isShowToast is set. Every path except the guest one ends by posting ActionStopRefresh and
 * stopping the swipe_refresh spinner.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TbDetailResponseHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: GoodClickHandler,
    private val fromStr: String
) : Action1<ResponseWrapper<out T?>?> {

    override fun call(it: ResponseWrapper<out T?>?) {
        // is_guest is checked before status, so a guest response is never treated as a success or
        // a failure.
        if (it!!.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity,
                YuFaDanReLoginActivity::class.java,
                arrayOf(
                    "action" to "logout"
                )
            )
            // HomeActivity stays open; any other screen is finished once re-login is launched.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the ActionStopRefresh post and the spinner stop at the end.
            return
        } else if (it.status) {
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Null data is only logged, and nothing opens. A response that arrives after the user
            // has left this screen is dropped too, but the final cleanup still runs.
            if (commonX.currentActivity == thisActivity && it.data != null) {
                if (isNeedHideErrorPage) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                }
                // The cast requires the payload to be SearchData; any other type throws
                // ClassCastException here.
                val data = it.data!! as SearchData
                state.commonProductData = data.item

                // ShareActivity is started with no extras and gets the product only through
                // state.commonProductData, so the write above has to come first.
                AnkoInternals.internalStartActivity(
                    owner.fragment.requireActivity(), ShareActivity::class.java,
                    arrayOf()
                )

            }

        } else {
            if (isShowToast) {
                ToastUtil.toast(it.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh)
            ?.run { this as? SwipeRefreshLayout }?.run {
                isRefreshing = false
            }
    }
}
