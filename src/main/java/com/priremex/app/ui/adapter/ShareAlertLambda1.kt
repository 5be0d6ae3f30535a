/*
 * Fills an Anko alert with a payment reminder, taking all its strings from the outer holder's
 * context. Cancel does nothing. The positive button builds a continuation URL from the taoke base
 * URL and the response's extra, stores it in state.url, and opens CommonWebViewActivity with a
 * "from" extra.
 */
package com.priremex.app.ui.adapter

import android.content.DialogInterface

import com.priremex.app.R
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.internals.AnkoInternals

class ShareAlertLambda1(
    private val response: ResponseWrapper<out Any?>,
    private val outer: ShareActionAllowNullAction2
) : (AlertBuilder<DialogInterface>) -> Unit {
        override fun invoke(p1: AlertBuilder<DialogInterface>) {
            p1.title = outer.holder.context.getString(R.string.repay_warn)
            p1.message = outer.holder.context.getString(R.string.time_out)
            p1.negativeButton(outer.holder.context.getString(R.string.cancel)) { }
            p1.positiveButton(outer.holder.context.getString(R.string.go_pay)) {
                // No separator is added, so a base of B/ with extra x yields
                // B/continuation?extra=x. A null data gives extra=null, and data of another type
                // throws on the cast.
                state.url =
                    "${state.userProfileData.taoke.url}continuation?extra=${(response.data as ShareProductData?)?.extra}"
                AnkoInternals.internalStartActivity(
                    outer.holder.context,
                    CommonWebViewActivity::class.java,
                    arrayOf("from" to "支付")
                )
            }
        }
    }
