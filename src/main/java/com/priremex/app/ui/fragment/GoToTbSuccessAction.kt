/*
 * Success callback for a request whose payload is a CommandData. A guest session is sent to the
 * re-login screen and stops there. A successful response with data opens its url in Taobao through
 * owner.gotoShop, and a failed one toasts the server message. Every non-guest path then posts
 * ActionStopRefresh, stops the refresh spinner and dismisses the progress dialog.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.R
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.util.gotoShop
import java.net.URLEncoder
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class GoToTbSuccessAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val owner: SuperSearchFragment) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity)
            //游客session
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open behind the login screen, and any other activity is finished.
            // The early return also skips the spinner and dialog cleanup below.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            // Null data is only logged here; it navigates nowhere.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Navigation happens only while this activity is still in front. A response that
            // arrives after the user has left gets only the cleanup.
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                val data = t.data!!

                // The url is URL-encoded into the h5Url query parameter of the tbopen link. The
                // cast requires the runtime data to be a CommandData.
                owner.gotoShop("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode((data as CommandData).url))

            }
        } else {
            ToastUtil.toast(t.message, thisActivity)
            val activity = thisActivity
            if (commonX.currentActivity == activity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
        // the page's refresh layout, if it has one
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()

    }

}
