/*
 * A no-op handler, used as the re-push dialog's negative button.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface

val ShareCancelListener: (dialog: DialogInterface) -> Unit = {

}
