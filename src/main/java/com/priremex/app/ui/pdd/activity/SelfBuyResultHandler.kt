/*
 * Handles a self-buy command response. A guest result toasts the message, opens the re-login
 * screen with action logout, and returns. A successful result stores the CommandData on the
 * commodity activity and opens its schema_url through gotoShop. Any other result toasts the server
 * message. Apart from the guest case, it then posts ActionStopRefresh, stops the spinner and
 * closes the progress dialog.
 */
package com.priremex.app.ui.pdd.activity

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
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelfBuyResultHandler<T>(private val  thisActivity: MagicBaseActivity, private val  isNeedHideErrorPage:Boolean, private val  parent:PddCommoditySelfBuySuccessAction<*> ) : Action1<ResponseWrapper<T>> {

    override fun call(data: ResponseWrapper<T>) {
        when {
            data.is_guest() -> {
                ToastUtil.toast(data.message, thisActivity)

                commonX.loginForwardActivity = thisActivity

                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity is kept open, and any other screen is finished once the re-login
                // screen starts.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                // The early return skips ActionStopRefresh, the spinner reset and
                // dismissProgressDialog.
                return
            }
            data.status -> {
                // A null payload is only logged, and the shop does not open; the same happens when
                // this activity is no longer current.
                if (data.data == null)
                    NLog.e("okhttp:data is null")
                //更新界面
                if (commonX.currentActivity == thisActivity && data.data != null) {
                    if(isNeedHideErrorPage) {//是否隐藏错误页面
                        thisActivity.hideErrorPage()
                    }
                    // The cast assumes T is CommandData. The value is stored first, and gotoShop
                    // then reads it back from commandData.
                    parent.commodityActivity.commandData = data.data!! as CommandData
                    parent.commodityActivity.commandData?.let {
                        parent.commodityActivity.gotoShop(it.schema_url)
                    }
                }
            }
            else -> {
                ToastUtil.toast(data.message, thisActivity)

                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        //停止刷新
        MagicBus.post(ActionStopRefresh())
        val refresh_layout = thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout
        refresh_layout?.let {
            refresh_layout.isRefreshing = false
        }
        // The progress dialog is closed last, after both the success and failure branches.
        thisActivity.dismissProgressDialog()
    }

}
