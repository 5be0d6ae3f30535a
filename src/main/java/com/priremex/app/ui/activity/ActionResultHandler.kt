/*
 * Handles a ResponseWrapper for the commodity screen. A guest response shows its message and sends
 * the user to the relogin screen. A successful SearchData response is stored in shared state and
 * shown through Commodity2Activity.refresh(). A failed response can show a toast. Every non-guest
 * path ends by posting ActionStopRefresh and stopping the swipe spinner.
 */
package com.priremex.app.ui.activity

import android.app.Activity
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

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

private class ActionResultHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val commodityActivity: Commodity2Activity
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // A guest response returns early, so the refresh-stop steps at the end never run for it.
        if (t.is_guest) {
            ToastUtil.toast(
                t.message,
                thisActivity
            )

            // This activity is recorded in commonX.loginForwardActivity before the relogin screen
            // is opened with the "logout" action.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept open; any other screen is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        if (t.status) {
            when (t.data) {
                // A null data is only logged, and the screen is then left as it is.
                null -> NLog.e("okhttp:data is null")
            }
            // A response that arrives after the user has left this screen is ignored, so it never
            // overwrites the shared product data.
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage)
                    thisActivity.apply {
                        hideErrorPage()
                    }

                // T must be SearchData here. Any other type makes the cast throw.
                val data = t.data as SearchData
                // The item is put into state before refresh() is called, so refresh() can read it
                // from there.
                state.commonProductData = data.item

                commodityActivity.refresh()



            }
        } else {
            // Failures only toast when isShowToast is set; otherwise the message is dropped
            // silently.
            if (isShowToast)
                ToastUtil.toast(
                    t.message,
                    thisActivity as Activity
                )
            if (commonX.currentActivity == thisActivity) {
            }
        }

        // This runs after both success and failure. The swipe view is looked up by id and skipped
        // if it is missing or is not a SwipeRefreshLayout.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }
}
