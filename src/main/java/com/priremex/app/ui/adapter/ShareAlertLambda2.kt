/*
 * Same payment dialog as ShareAlertLambda1, but it uses the insufficient-service strings and
 * passes ShareCancelClick2 as the cancel handler. The positive button sets state.url to the
 * continuation URL and then opens CommonWebViewActivity with a "from" extra.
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

class ShareAlertLambda2(
    private val response: ResponseWrapper<out Any?>,
    private val outer: ShareActionAllowNullAction2
) : (AlertBuilder<DialogInterface>) -> Unit {
        override fun invoke(p1: AlertBuilder<DialogInterface>) {
            p1.title = outer.holder.context.getString(R.string.serv_un_enough_tip)
            p1.message = outer.holder.context.getString(R.string.serv_un_enough)
            p1.negativeButton(outer.holder.context.getString(R.string.cancel), ShareCancelClick2)
            p1.positiveButton(outer.holder.context.getString(R.string.go_pay)) {
                // A null response.data makes the query read extra=null, and a non-ShareProductData
                // value throws on the cast before any activity starts.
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
