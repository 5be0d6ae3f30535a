/*
 * Bridge handler for a web payment request. It parses the JSON params into AliPayData and passes
 * its url to PayTask.payInterceptorWithUrl, with a LoadForJsPayCallback that reports the result.
 * When the url is null, it shows a payment-information error toast instead.
 */
package com.bridenex.agentx.ui

import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.priremex.app.data_transfer_object.AliPayData
import com.bridenex.agentx.util.JsonUtil

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

internal class LoadForJsPayHandler<T, R>(val menuActivity: MenuWebviewActivity) : WVJBWebView.WVJBHandler<JSONObject, Any> {

    override fun handler(params: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        val aliPayData = JsonUtil.parseObject(params.toString(), AliPayData::class.java) as AliPayData
        if (aliPayData?.url != null) {
            PayTask(menuActivity).payInterceptorWithUrl(aliPayData.url, true, LoadForJsPayCallback(this))

        } else
            Toast.makeText(menuActivity, null, Toast.LENGTH_SHORT).apply {
                setText("支付信息异常")
                show()
            }

    }

}
