/*
 * Success callback for the Pdd binding check that OnGoodClick starts. A guest response sends the
 * user to re-login. A good response opens either the auth dialog or the share screen. A failed
 * response only shows its message.
 */
package com.priremex.app.ui.activity

import android.view.View
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.PddAuthDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class PddRankOnNextAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val onGoodClick: OnGoodClick
) : Action1<ResponseWrapper<out T>> {
    override fun call(wp: ResponseWrapper<out T>) {
        // For a guest, the forward target is saved before the re-login screen opens, and the
        // activity is finished unless it is HomeActivity.
        if (wp.is_guest) {
            ToastUtil.toast(wp.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity) activity.finish()
            // This early return skips the refresh stop and the dialog dismissal at the end.
            return
        } else {
            if (wp.status) {
                if (wp.data == null) NLog.e("okhttp:data is null")
                // Nothing opens if the user has left this activity or the data is null.
                if (commonX.currentActivity == activity && wp.data != null) {
                    if (isNeedHideErrorPage) activity.hideErrorPage()
                    val data = wp.data!! as SuperSearchData
                    // When isBind() returns 2 the auth dialog is shown; any other value goes
                    // straight to sharing.
                    if (data.isBind() == 2) {
                        PddAuthDialog().setListener(PddAuthClickListener(data, onGoodClick.factory.activity))
                            .show(onGoodClick.factory.activity.supportFragmentManager, "")
                    } else {
                        // The goods id comes from the product that OnGoodClick stored, and
                        // searchType is 11 here, against 10 on the non-Pdd path.
                        onGoodClick.factory.activity.startActivity<ShareActivity>(
                            "search_id" to onGoodClick.factory.activity.search_id,
                            "goods_id" to state.commonProductData.id,
                            "searchType" to 11
                        )
                    }
                }
            } else {
                // A false status only shows the server message.
                ToastUtil.toast(wp.message, activity)
                if (commonX.currentActivity == activity) {
                }
            }
        }
        // Both status branches end here: the refresh stops and the progress dialog from
        // OnGoodClick is closed.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
    }
}
