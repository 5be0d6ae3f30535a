/*
 * Handles a response for CommodityActivity. A guest response sends the user to
 * YuFaDanReLoginActivity with a logout action. A successful status stores the data as CommandData
 * and opens its url through gotoShop as a tbopen deep link. A failed status shows the server
 * message. Every branch except the guest one ends by posting ActionStopRefresh and resetting the
 * spinner and the progress dialog.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.util.gotoShop
import java.net.URLEncoder
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommodityActivitySelfBuyResponse<T>(
    private val thisActivity:MagicBaseActivity,
    private val isNeedHideErrorPage:Boolean,
    private val commodityActivity: CommodityActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {


        // Guest responses return early, so the spinner, the progress dialog and ActionStopRefresh
        // are skipped on this path.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity,
                YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            // HomeActivity stays open, and any other activity is finished once the login screen is
            // started.
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // The data is applied only while this activity is still in front. Null data is logged
            // above and then skipped.
            if (commonX.currentActivity == thisActivity && t.data != null) {

                if (isNeedHideErrorPage){
                    thisActivity.hideErrorPage()
                }
                // The cast requires data to be a CommandData, otherwise it throws.
                commodityActivity.commandData = t.data as CommandData
                commodityActivity.commandData?.let { comm_data ->
                    commodityActivity.gotoShop(
                       "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode(
                           comm_data.url
                       )
                    )
                }
            }
        } else {
            ToastUtil.toast(t.message, thisActivity)
        }
        MagicBus.post(ActionStopRefresh())

        val view: View? = thisActivity.findViewById(R.id.swipe_refresh_layout)
        val swipeRefreshLayout = view as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
