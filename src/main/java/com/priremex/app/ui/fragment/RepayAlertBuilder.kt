package com.priremex.app.ui.fragment

import android.content.DialogInterface
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

internal class RepayAlertBuilder(private val response: ResponseWrapper<*>, private val outer:ShareActionAllowNull2
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<DialogInterface>) = p1.run {
        title = outer.fragment.getString(R.string.repay_warn)
        message = outer.fragment.getString(R.string.time_out)
        negativeButton(outer.fragment.getString(R.string.cancel), ShareNoopClickB)
        positiveButton(outer.fragment.getString(R.string.go_pay)) {
            // If data is null, the query ends in the text "null". If data is non-null but not
            // ShareProductData, the cast throws.
            state.url = state.userProfileData.taoke.url +
                    "continuation?extra=${(response.data as ShareProductData?)?.extra}"
            outer.fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "支付")
        }
        // run returns the last expression, so Unit is needed to match the function type.
        Unit
        }

}
