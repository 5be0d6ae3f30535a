/*
 * A no-op handler taking a DialogInterface, shaped like ShareCancelListener.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface

val ShareDismissListener: (dialog: DialogInterface) -> Unit  = {

}
