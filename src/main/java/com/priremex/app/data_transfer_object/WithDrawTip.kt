/*
 * Carries one tips string; the default allows construction with no arguments.
 */
package com.priremex.app.data_transfer_object

data class WithDrawTip(val tips: String = "",)
