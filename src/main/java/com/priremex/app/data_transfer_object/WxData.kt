/*
 * Holds a single weixin string, defaulted so construction needs no arguments.
 */
package com.priremex.app.data_transfer_object

data class WxData(val weixin: String = "")
