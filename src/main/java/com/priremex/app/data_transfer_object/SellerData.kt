package com.priremex.app.data_transfer_object

data class SellerData(
    val shopName: String = "",
    val shopIcon: String? = null,
    val evaluates: List<Evaluate> = emptyList()
) {
    data class Evaluate(
        val name: String = "",
        val score: String = "",
        val level: String? = null
    )

    fun findEvaluateByName(name: String): Evaluate? = evaluates.firstOrNull { it.name == name }
}
