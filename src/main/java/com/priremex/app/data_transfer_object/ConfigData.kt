/*
 * fix_reward_ratio is nullable text that defaults to null.
 */
package com.priremex.app.data_transfer_object

data class ConfigData(
    val fix_reward_ratio: String? = null
)
