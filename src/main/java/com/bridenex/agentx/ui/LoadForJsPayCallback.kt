/*
 * Shows the payment SDK's H5 result to the user as a short toast on the handler's menuActivity.
 * The result code is read first, then matched inside runOnUiThread, because toasts must be created
 * on the UI thread. Codes not listed produce no feedback.
 */
package com.bridenex.agentx.ui

import android.widget.Toast

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.util.H5PayResultModel

internal class LoadForJsPayCallback(private val handler: LoadForJsPayHandler<*, *>) : H5PayCallback {

    override fun onPayResult(result: H5PayResultModel) {
        result.returnUrl

        val resultCode = result.resultCode
        handler.menuActivity.runOnUiThread {
            // Each listed code maps to one fixed message. For example, "9000" shows that the order
            // was paid and "6001" shows that the user cancelled midway. Any other code, including
            // null, falls to the empty else branch and nothing appears.
            when (resultCode) {
                "9000" -> Toast.makeText(handler.menuActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("订单支付成功")
                    show()
                }
                "8000" -> Toast.makeText(handler.menuActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("正在处理中")
                    show()
                }
                "4000" -> Toast.makeText(handler.menuActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("订单支付失败")
                    show()
                }
                "5000" -> Toast.makeText(handler.menuActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("重复请求")
                    show()
                }
                "6001" -> Toast.makeText(handler.menuActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("用户中途取消")
                    show()
                }
                "6002" -> Toast.makeText(handler.menuActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络连接出错")
                    show()
                }
                else -> {

                }
            }
        }
    }
}
