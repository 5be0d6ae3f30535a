/*
 * Handles a promotion-link response. A guest response forwards to login, and a successful one
 * opens JD with the CommandData short url while the requesting activity is still current. A failed
 * one toasts its message. Every path except the guest one then stops the refresh spinners and the
 * progress dialog.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Opens JD with the returned short url, for JbHomeTabOneFragment or JdHomeTabFragment.
 */
class SelfBuySuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: Fragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.`is_guest`) {
            ToastUtil.toast(t.message, thisActivity)
            // The requesting activity is stored in commonX.loginForwardActivity before the login
            // screen starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other screen is closed after forwarding to login.
            // Spinners are not cleared on this path.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Both conditions must hold. Otherwise nothing opens, but the cleanup below still
            // runs.
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Assumes a successful response carries CommandData; null data opens nothing.
                val data = t.data!! as CommandData
                // The fragment must be a JdHomeTabFragment or a JbHomeTabOneFragment; any other
                // Fragment makes this cast throw.
                if (fragment is JdHomeTabFragment) fragment.openJd(data.short_url)
                else (fragment as JbHomeTabOneFragment).openJd(data.short_url)
            }
        } else {
            ToastUtil.toast(t.message, thisActivity)
        }
        // Clears both known spinner ids. The safe cast and the is check skip activities that lack
        // either view.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.classfiedFragSwipRefresh)
        if (swipeRefreshLayout is SwipeRefreshLayout) {
            swipeRefreshLayout.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }
}
