/*
 * Handles one article-page response for BusinessArticleFragment as an Rx Action1. A successful
 * page is appended to the fragment's businessList and businessAdapter, and its next cursor is
 * stored; a failed one may toast its message; a guest response goes to re-login. The fragment is
 * updated only while thisActivity is still the current activity. In every case the refresh is then
 * stopped, both by event and on the swipe layout.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ArticleData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ActionResultHandler<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val isShowToast: Boolean,
        private val outer: BusinessArticleFragment
): Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Guest response: remember this activity for after login, open the re-login screen with
        // action=logout, and close this screen unless it is HomeActivity, then go on to the
        // refresh-stop steps at the end.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity,
                    YuFaDanReLoginActivity::class.java,
                    arrayOf("action" to "logout")
            )

            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // If the user has left this screen, the page is dropped rather than added to a list
            // nobody sees; the refresh still stops below.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Whatever T is, data is cast to ArticleData, so a response carrying another type
                // throws here. The same items go to businessList and the adapter, so row positions
                // match the indexes functionClick uses.
                val data1 = t.data!! as ArticleData
                outer.next = data1.next
                outer.businessList.addAll(data1.items)
                outer.businessAdapter.addAll(data1.items)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // Runs for success, failure and guest alike, so the spinner stops either way.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
