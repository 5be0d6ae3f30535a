/*
 * Processes the search response after a new intent. A guest result routes to relogin. A successful
 * result with data updates state.commonProductData and calls commodity2Activity.refresh(). A
 * failed result may toast its message. Every path except the guest path then posts
 * ActionStopRefresh and clears the swipe-refresh spinner.
 */
package com.priremex.app.ui.activity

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

class Commodity2ActivityOnNewIntentActionNoProgress2<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val isShowToast: Boolean, val commodity2Activity: Commodity2Activity): Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // For a guest, this activity is stored with setLoginForwardActivity, and the relogin
        // screen opens with action=logout. Activities other than HomeActivity finish. Returning
        // here means the refresh-stop steps below are not run.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (t.status) { //success
            // Null data is only logged here, and the screen is then left as it is.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Both checks must hold: a response arriving after the user moved to another activity,
            // or one without data, changes nothing on screen.
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // If data is not a SearchData, this cast throws ClassCastException.
                val data = t.data!! as SearchData
                state.commonProductData = data.item
                commodity2Activity.refresh()
            }
        } else { //fail
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
    }
}
