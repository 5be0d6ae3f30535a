/*
 * A confirm callback for the QR dialog. It copies the builder's qrContent into state.url, then
 * opens MenuWebviewActivity from the builder's settingActivity with an empty "from" extra.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface
import com.priremex.app.source.state
import com.bridenex.agentx.ui.MenuWebviewActivity
import org.jetbrains.anko.startActivity

internal class SettingQrDialogConfirm(private val callback: OpenLinkDialogBuilder) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        state.url = callback.qrContent
        callback.settingActivity.startActivity<MenuWebviewActivity>("from" to "")
    }
}
