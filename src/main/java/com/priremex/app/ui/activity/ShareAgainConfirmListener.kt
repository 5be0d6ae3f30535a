/*
 * Sets is_shared_alert before calling share(), so the repeated share runs with the flag already
 * set.
 */
package com.priremex.app.ui.activity

import android.content.DialogInterface

class ShareAgainConfirmListener(private val builder: ShareAgainBuilder) :
    (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        this.builder.activity.is_shared_alert = true
        this.builder.activity.share()
    }
}
