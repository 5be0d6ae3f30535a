/*
 * Configures an Anko alert with a title, a message, a do-nothing cancel button and a pay button.
 * The pay button writes a continuation URL into the shared state and then opens
 * CommonWebViewActivity with "from" set.
 */
package com.priremex.app.ui.fragment

import android.content.DialogInterface
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

internal class ShareAlertBuilderAction(
    private val response: ResponseWrapper<*>,
    private val fragment: WxGroupFragment
) : Function1<AlertBuilder<DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = fragment.getString(R.string.repay_warn)
        builder.message = fragment.getString(R.string.time_out)
        builder.negativeButton(fragment.getString(R.string.cancel)) {}
        builder.positiveButton(fragment.getString(R.string.go_pay)) {
            // The URL joins the profile's taoke url, "continuation?extra=" and the response's
            // extra. If data is null, the text "null" is appended. A non-null data of another type
            // makes the cast throw.
            state.url = state.userProfileData.taoke.url + "continuation?extra=" +
                    (response.data as ShareProductData?)?.extra
            fragment.requireActivity()
                .startActivity<CommonWebViewActivity>("from" to "支付")
        }
    }
}
