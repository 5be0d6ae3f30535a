/*
 * Dialog callback that does nothing when invoked with its dialog.
 */
package com.priremex.app.ui.activity

import android.content.DialogInterface

object InitEvent13DialogCallback:(DialogInterface)->Unit
{
    override fun invoke(p1: DialogInterface)
    {

    }
}
