/*
 * Fills an Anko alert telling the user the service has expired. Cancel only closes it. The pay
 * button points the shared state's url at the renewal page, built from the response's extra, and
 * opens the web view activity.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

internal class ShareExpiredDialog(
    private val response: ResponseWrapper<out Any?>,
    private val outer: ShareResponseAction<*>
) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        it.apply {
            title = "服务续费提示"
            message = "服务已到期，请续费后使用！"
            negativeButton("取消") {
            }
            positiveButton("去付款") {
                // The cast throws if data is some other type. A null data or extra makes the safe
                // call yield null, which concatenation appends as "null".
                state.url = state.userProfileData.taoke.url + "continuation?extra=" + (response.data as ShareProductData?)?.extra
                outer.fragment.requireActivity()
                    .startActivity<CommonWebViewActivity>("from" to "支付")
            }
        }
    }
}
