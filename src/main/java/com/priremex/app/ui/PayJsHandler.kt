/*
 * Bridge handler that parses a JSON payment request from the page into AliPayData and passes its
 * url to the PayTask interceptor. If the SDK does not intercept the url, the system opens it with
 * an ACTION_VIEW intent. A missing url or a failed parse shows the pay_exception toast.
 */
package com.priremex.app.ui

import com.alipay.sdk.app.PayTask
import com.example.lib_base.util.ToastUtil
import com.priremex.app.data_transfer_object.AliPayData
import com.priremex.app.util.JsonUtil
import android.content.Intent
import android.net.Uri
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

internal class PayJsHandler<T, R>(val fragment: EarnFragment) : WVJBWebView.WVJBHandler<JSONObject, Any> {
    override fun handler(data: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // If the parse result is null, the safe call falls through to the error toast, the same as
        // a null url.
        var d = JsonUtil.parseObject(data.toString(), AliPayData::class.java)
        if (d?.url != null) {
            val payTask = PayTask(fragment.activity)
            val intercept =
                payTask.payInterceptorWithUrl(d.url, true, PayResultCallback(this))
            if (!intercept) {
                //未被支付宝拦截 交给系统打开链接
                var intent = Intent()
                intent.setData(Uri.parse(d.url))//Url 就是代表URL的字符串
                intent.setAction(Intent.ACTION_VIEW)//action与data是一组的
                // Needs the fragment attached. If no app can handle the url, startActivity throws
                // ActivityNotFoundException.
                fragment.startActivity(intent)
            }
        } else {
            // requireActivity throws if the fragment is detached at this point.
            ToastUtil.toast(fragment.getString(com.priremex.app.R.string.pay_exception), fragment.requireActivity())
        }
    }
}
