/*
 * Receives the Alipay H5 payment result and shows a toast for its result code. It uses the
 * PayHandler only to reach that handler's activity. The toast is posted with runOnUiThread because
 * the UI must be touched on the main thread.
 */
package com.priremex.app.ui.pdd.activity

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.util.H5PayResultModel
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R

/**
 * 支付结果回调
 */
class PayResultCallback(val payHandler: PayHandler<*, *>) : H5PayCallback {
    override fun onPayResult(result: H5PayResultModel) {
        result.returnUrl


        val resultCode = result.resultCode
        // 需要在主线程中处理 UI
        payHandler.activity.runOnUiThread(Runnable {
            // Each listed code shows the toast from its own string resource. Any other code falls
            // through to the empty else branch and shows nothing.
            when (resultCode) {
                "9000" -> {
                    // 交易成功
                    ToastUtil.toast(payHandler.activity.getString(R.string.pay_ok), payHandler.activity)
                }
                "8000" -> {
                    ToastUtil.toast(payHandler.activity.getString(R.string.in_handing), payHandler.activity)
                }
                "4000" -> {
                    // 交易失败
                    ToastUtil.toast(payHandler.activity.getString(R.string.pay_failed), payHandler.activity)
                }
                "6001" -> {
                    // 用户中途取消
                    ToastUtil.toast(payHandler.activity.getString(R.string.user_cancel), payHandler.activity)
                }
                "6002" -> {
                    // 网络连接出错
                    ToastUtil.toast(payHandler.activity.getString(R.string.network_problem), payHandler.activity)
                }
                "5000" -> {
                    ToastUtil.toast(payHandler.activity.getString(R.string.same_request), payHandler.activity)
                }
                else -> {
                }
            }
        })
    }
}
