/*
 * Handles a bridge call from the web page that carries an Alipay payment URL. The request JSON is
 * parsed into AliPayData. With a URL, the Alipay SDK tries to take it over as an in-app H5
 * payment. If it cannot, the URL opens through an ACTION_VIEW intent. A missing URL only shows the
 * pay_exception toast.
 */
package com.priremex.app.ui

import android.content.Intent
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.game.rxhttp.ToastUtil
import com.priremex.app.data_transfer_object.AliPayData
import com.priremex.app.util.JsonUtil
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/***
 * 支付宝付款handler
 */
internal class AliPayHandler<T,R>(internal val activity: CommonWebViewActivity): WVJBWebView.WVJBHandler<JSONObject,Any> {
    override fun handler(request: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        val aliPayData = JsonUtil.parseObject(request.toString(),AliPayData::class.java)
        if(aliPayData.url!=null){
            val payTask = PayTask(activity)
            // The result goes to a PayResultCallback built from this handler, so its toasts use
            // this handler's activity.
            val status = payTask.payInterceptorWithUrl(aliPayData.url,true,PayResultCallback(this))

            //无法拦截为H5支付时,交给外部浏览器打开
            if(!status){
                val intent = Intent()
                intent.data = Uri.parse(aliPayData.url)
                intent.action  = Intent.ACTION_VIEW
                activity.startActivity(intent)
            }

        }else{
            ToastUtil.toast(activity.getString(com.priremex.app.R.string.pay_exception),activity)
        }
    }
}
