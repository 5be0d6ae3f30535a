/*
 * Fills an Anko alert saying the service quota is too small and suggesting payment or fewer items.
 * Cancel only closes it. The pay button sets the shared state's url to the renewal page with the
 * response's extra, then opens the web view activity.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

internal class ShareShortageDialog(
    private val response: ResponseWrapper<out Any?>,
    private val outer: ShareResponseAction<*>
) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        it.apply {
            title = "服务配额不足提示"
            message = "服务配额不足，请缴费后使用，或者减少发单数量！"
            negativeButton("取消") {

            }
            positiveButton("去付款") {
                // state.url is written before startActivity, so it is already set when the
                // activity is launched. A null extra is appended as "null".
                state.url = state.userProfileData.taoke.url + "continuation?extra=" + (response.data as ShareProductData?)?.extra
                outer.fragment.requireActivity()
                    .startActivity<CommonWebViewActivity>("from" to "支付")
            }
        }
    }
}
