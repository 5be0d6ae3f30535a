/*
 * Click listener shared as a single object whose onClick ignores every click.
 */
package com.bridenex.agentx.source

import android.view.View

object InitActionAsStringClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Intentionally does nothing.
    }
}
