package com.priremex.app.ui.jd.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelfBuySuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: JdHomeTabFragment
) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest responses open the re-login screen. HomeActivity stays open and any other page is
        // finished. Spinners are not cleared on this path.
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity,
                YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()


                // Assumes a successful response carries CommandData. The null check above only
                // logs.
                val data1 = wrapper.data!! as CommandData
                fragment.openJd(data1.short_url)
            }

        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
        }
        // This runs for both true and false status, so the refresh spinner and progress dialog are
        // cleared either way.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }


}
