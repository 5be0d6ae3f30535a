// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves: the members this project calls.
// No payment can be made here: every payment answers unpaid (result code 4000) unless a test sets `resultCode`
// itself. Each URL is recorded in `urls`.
package com.alipay.sdk.app

import android.app.Activity
import com.alipay.sdk.util.H5PayResultModel

class PayTask(val activity: Activity?) {

    /** Takes every URL as an H5 payment and answers it with `resultCode`. */
    fun payInterceptorWithUrl(url: String?, showLoading: Boolean, callback: H5PayCallback): Boolean {
        urls += url
        callback.onPayResult(H5PayResultModel(resultCode, ""))
        return true
    }

    companion object {
        @JvmField
        var resultCode = "4000"

        @JvmField
        val urls = mutableListOf<String?>()
    }
}
