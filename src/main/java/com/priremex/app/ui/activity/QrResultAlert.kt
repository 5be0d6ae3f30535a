/*
 * Fills an alert builder that asks whether to open the scanned QR content as a URL. Confirming
 * stores qrContent in state.url and opens CommonWebViewActivity, while cancel just closes the
 * dialog.
 */
package com.priremex.app.ui.activity

import android.content.DialogInterface
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

internal class QrResultAlert(private val settingActivity:SettingActivity,private val qrContent:String):(AlertBuilder<out DialogInterface>)->Unit
{

    override fun invoke(it: AlertBuilder<out DialogInterface>)
    {
        it.message = this .settingActivity.getString(R.string.ask_open_url)
        it.positiveButton("确定"){ _ ->
            state.url=qrContent
            // The web screen gets an empty from extra and reads the URL from state.url.
            settingActivity.startActivity<CommonWebViewActivity>("from" to "")
        }
        it.negativeButton(this.settingActivity.getString(R.string.cancel)){ }

    }
}
