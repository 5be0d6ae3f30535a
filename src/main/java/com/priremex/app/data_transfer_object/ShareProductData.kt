package com.priremex.app.data_transfer_object

/**
 * The reply to a push. extra identifies the push, for the payment page a quota or renewal error
 * leads to.
 */
data class ShareProductData(
    val extra: String = ""
)
