/*
 * Fills an Anko alert saying the service has expired. Cancel runs ShareRenewCancelAction, and the
 * pay button builds state.url from the taoke url and the response's extra before opening
 * CommonWebViewActivity.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.internals.AnkoInternals

class ShareRenewDialog(private val response:ResponseWrapper<*>,private val action:ShareResponseAction<*>):(AlertBuilder<out DialogInterface>)->Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        with(alert) {
            title = "服务续费提示"
            message = "服务已到期，请续费后使用！"
            negativeButton(
                "取消",
                ShareRenewCancelAction
            )
            positiveButton("去付款") {
                state.url =
                    state.userProfileData.taoke.url + "continuation?extra=" + (response.data as ShareProductData?)
                        ?.extra
                // requireActivity throws if the action's fragment is no longer attached when pay
                // is tapped; state.url has already been set by then.
                AnkoInternals.internalStartActivity(
                    action.fragment.requireActivity(),
                    CommonWebViewActivity::class.java,
                    arrayOf("from" to "支付")
                )
            }
        }
    }

}
