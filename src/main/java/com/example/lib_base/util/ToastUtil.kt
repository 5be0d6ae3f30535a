/*
 * Drops null messages, then hands the text to the Context toast extension imported from the app's
 * util package.
 */
package com.example.lib_base.util

import android.content.Context
import com.priremex.app.util.toast

object ToastUtil {
    /** Shows message in a short toast; a null message shows none. */
    @JvmStatic
    fun toast(message: String?, context: Context) {
        if (message != null) context.toast(message)
    }
}
