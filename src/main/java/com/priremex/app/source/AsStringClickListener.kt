/*
 * Empty click handler, used as the snackbar action so tapping it only dismisses the snackbar.
 */
package com.priremex.app.source

import android.view.View

object AsStringClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
