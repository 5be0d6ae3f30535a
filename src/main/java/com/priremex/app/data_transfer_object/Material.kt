/*
 * Wraps one product under the material key, empty by default.
 */
package com.priremex.app.data_transfer_object

data class Material(
    val material: CommonProductData = CommonProductData()
)
