/*
 * Receives the Alipay SDK's H5 payment result and shows a matching toast on the UI thread. Each
 * public constructor sets exactly one of the two private fields. The result is therefore reported
 * either through an AliPayHandler's activity or through a PayJsHandler's fragment. Result codes
 * outside the six listed branches show nothing.
 */
package com.priremex.app.ui

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.util.H5PayResultModel
import com.game.rxhttp.ToastUtil
import com.priremex.app.R

/**
 * Shows a toast for the result code of an Alipay H5 payment intercepted by AliPayHandler.
 *
 * Receives the Alipay H5 pay result for a PayJsHandler and reports it as a toast.
 */
internal class PayResultCallback private constructor(private val aliPayHandler: AliPayHandler<*, *>?,
                                                    private val payJsHandler: PayJsHandler<*, *>?) : H5PayCallback{
    /**
     * Used by AliPayHandler; payJsHandler stays null, so onPayResult takes the activity path.
     */
    constructor(handler: AliPayHandler<*, *>) : this(handler, null)
    /**
     * aliPayHandler stays null, so onPayResult hands the result to onPayJsResult.
     */
    constructor(handler: PayJsHandler<*, *>) : this(null, handler)

    override fun onPayResult(result: H5PayResultModel) {
        // payJsHandler is checked first. Because exactly one field is set, the !! below holds
        // whenever this check fails.
        if (payJsHandler != null) {
            onPayJsResult(result, payJsHandler)
            return
        }
        val handler = aliPayHandler!!
        result.returnUrl
        // A null result code becomes an empty string, which matches no branch and shows nothing.
        val resultCode: String = result.resultCode ?:""
        handler.activity.runOnUiThread {
            // For example, a result code of "6001" shows the user_cancel string, and "9000" shows
            // pay_ok.
            when (resultCode) {
                "9000" -> ToastUtil.toast(handler.activity.getString(R.string.pay_ok), handler.activity)
                "8000" ->ToastUtil.toast(handler.activity.getString(R.string.in_handing), handler.activity)
                "4000" ->ToastUtil.toast(handler.activity.getString(R.string.pay_failed), handler.activity)
                "5000" ->ToastUtil.toast(handler.activity.getString(R.string.same_request), handler.activity)
                "6001" ->ToastUtil.toast(handler.activity.getString(R.string.user_cancel), handler.activity)
                "6002" ->ToastUtil.toast(handler.activity.getString(R.string.network_problem), handler.activity)
                else -> {}
            }
        }
    }

    private fun onPayJsResult(result: H5PayResultModel, handler: PayJsHandler<*, *>) {
        val returnUrl = result.returnUrl
        val resultCode = result.resultCode
        // requireActivity throws if the fragment is no longer attached to an activity, so this
        // path needs the fragment still attached when the result arrives.
        handler.fragment.requireActivity().runOnUiThread {
            // The code is not defaulted here; a null code falls into else and shows nothing.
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
