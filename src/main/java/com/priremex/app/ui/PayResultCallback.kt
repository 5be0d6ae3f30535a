package com.priremex.app.ui

import android.content.Context
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.util.H5PayResultModel
import com.game.rxhttp.ToastUtil
import com.priremex.app.R

/**
 * Shows a toast for the result code of an Alipay H5 payment intercepted by AliPayHandler.
 */
internal class PayResultCallback(private val handler: AliPayHandler<*, *>) : H5PayCallback{
    override fun onPayResult(result: H5PayResultModel) {
        result.returnUrl
        // A null code becomes empty and falls to the else branch, so nothing is shown.
        val resultCode: String = result.resultCode ?:""
        // Toasts go through runOnUiThread, so they do not depend on the thread the payment SDK
        // calls back on.
        handler.activity.runOnUiThread {
            // Codes not listed here show no toast.
            when (resultCode) {
                "9000" -> ToastUtil.toast(handler.activity.getString(R.string.pay_ok), handler.activity as Context)
                "8000" ->ToastUtil.toast(handler.activity.getString(R.string.in_handing), handler.activity as Context)
                "4000" ->ToastUtil.toast(handler.activity.getString(R.string.pay_failed), handler.activity as Context)
                "5000" ->ToastUtil.toast(handler.activity.getString(R.string.same_request), handler.activity as Context)
                "6001" ->ToastUtil.toast(handler.activity.getString(R.string.user_cancel), handler.activity as Context)
                "6002" ->ToastUtil.toast(handler.activity.getString(R.string.network_problem), handler.activity as Context)
                else -> {}
            }
        }
    }
}
