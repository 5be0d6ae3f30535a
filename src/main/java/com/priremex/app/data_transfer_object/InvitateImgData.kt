/*
 * code is a ready Bitmap rather than parsed data; the three colors are hex text that default to
 * black.
 */
package com.priremex.app.data_transfer_object

import android.graphics.Bitmap

data class InvitateImgData(
    val url: String = "",
    val code: Bitmap? = null,
    val invite_code: String = "",
    val code_color: String = "#000000",
    val text_color: String = "#000000",
    val code_bg_color: String = "#000000"
)
