/*
 * Models a response envelope whose data payload pairs a seller with an item and an optional
 * apiStack list.
 */
package com.bridenex.agentx.data_transfer_object

import com.bridenex.agentx.data_transfer_object.taobao.ApiStack
import com.priremex.app.data_transfer_object.SellerData
import com.priremex.app.data_transfer_object.TaobaoItem

data class CommodityReponse(
    val api: String = "",
    val v: String = "",
    val ret: List<String> = emptyList(),
    val data: Data
) {
    data class Data(
        val seller: SellerData,
        val item: TaobaoItem,
        val apiStack: List<ApiStack> = emptyList()
    )
}
