/*
 * Fills an Anko alert about an insufficient service quota. The cancel button runs
 * ShareQuotaCancelAction, and the pay button sets state.url from the user's taoke url and the
 * response's extra, then opens CommonWebViewActivity from the action's fragment.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.internals.AnkoInternals

class ShareInsufficientDialog(private val response:ResponseWrapper<*>,private val action: ShareResponseAction<*>):(AlertBuilder<out DialogInterface>)->Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        with(alert) {
            title = "服务配额不足提示"
            message = "服务配额不足，请缴费后使用，或者减少发单数量！"
            negativeButton(
                "取消",
                ShareQuotaCancelAction
            )
            positiveButton("去付款") {
                // A null data or extra adds the text null to the URL, while data of another type
                // throws ClassCastException. The URL goes through state, since the start call
                // passes only the from extra.
                state.url =
                    state.userProfileData.taoke.url + "continuation?extra=" + (response.data as ShareProductData?)
                        ?.extra
                AnkoInternals.internalStartActivity(
                    action.fragment.requireActivity(),
                    CommonWebViewActivity::class.java,
                    arrayOf("from" to "支付")
                )
            }
        }
    }

}
