/*
 * Positive-button action: on click, it passes the builder's pic to the builder activity's
 * loadImage.
 */
package com.priremex.app.ui.pdd.activity

import android.content.DialogInterface

class SaveImageConfirm(private val dialogBuilder: SaveImageDialogBuilder) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialogBuilder.activity.loadImage(dialogBuilder.pic)
    }
}
