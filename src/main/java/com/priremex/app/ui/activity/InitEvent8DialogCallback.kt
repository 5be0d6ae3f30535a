/*
 * Dialog callback whose invoke ignores the dialog and does nothing.
 */
package com.priremex.app.ui.activity

import android.content.DialogInterface

object InitEvent8DialogCallback:(DialogInterface)->Unit
{
    override fun invoke(p1: DialogInterface)
    {

    }
}
