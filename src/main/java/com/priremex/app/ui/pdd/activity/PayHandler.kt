/*
 * Bridge handler that parses the page's JSON into AliPayData. When the result carries a url, it
 * hands that url to the Alipay SDK's H5 pay interceptor, with PayResultCallback receiving the
 * outcome. A null result or missing url shows the pay_exception toast instead.
 */
package com.priremex.app.ui.pdd.activity

import com.alipay.sdk.app.PayTask
import com.example.lib_base.util.ToastUtil
import com.priremex.app.data_transfer_object.AliPayData
import com.priremex.app.util.JsonUtil
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class PayHandler<T, R>(val activity: PddWebviewActivity) : WVJBWebView.WVJBHandler<JSONObject, Any> {
    override fun handler(data: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {


        val data = JsonUtil.parseObject(data.toString(), AliPayData::class.java)
        if (data?.url != null) {
            // 创建支付 PayTask 对象
            val alipay = PayTask(activity)
            // 调用 H5 支付接口
            alipay.payInterceptorWithUrl(data.url, true, PayResultCallback(this))
        }else {
            ToastUtil.toast(activity.getString(com.priremex.app.R.string.pay_exception), activity)
        }


    }

}
