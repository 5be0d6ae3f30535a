package com.priremex.app.ui

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.util.H5PayResultModel
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R

/**
 * Receives the Alipay H5 pay result for a PayJsHandler and reports it as a toast.
 */
internal class PayResultCallback(private val handler: PayJsHandler<*, *>) : H5PayCallback {
    override fun onPayResult(result: H5PayResultModel) {
        val returnUrl = result.returnUrl
        val resultCode = result.resultCode
        // Toasts are posted to the UI thread. requireActivity throws if the fragment is detached
        // when the result arrives.
        handler.fragment.requireActivity().runOnUiThread {
            // Each result code maps to the message resource shown beside it. Any other code shows
            // nothing.
            when (resultCode) {
                "9000"-> {
                    ToastUtil.toast(handler.fragment.getString(R.string.pay_ok), handler.fragment.requireActivity())
                }
                "8000"-> {
                    ToastUtil.toast(handler.fragment.getString(R.string.in_handing), handler.fragment.requireActivity())

                }
                "4000"-> {
                    ToastUtil.toast(handler.fragment.getString(R.string.pay_failed), handler.fragment.requireActivity())

                }
                "5000"-> {
                    ToastUtil.toast(handler.fragment.getString(R.string.same_request), handler.fragment.requireActivity())

                }
                "6001"-> {
                    ToastUtil.toast(handler.fragment.getString(R.string.user_cancel), handler.fragment.requireActivity())

                }
                "6002"-> {
                    ToastUtil.toast(handler.fragment.getString(R.string.network_problem), handler.fragment.requireActivity())

                }
                else -> {
                }
            }
        }
    }

}
