package com.priremex.app.data_transfer_object

/**
 * Amounts are in hundredths (fen).
 */
data class IncomeDetailData(
    val wallet: Long = 0,
    val month: Long = 0,
    val month_family: Long = 0,
    val last_month: Long = 0,
    val last_month_family: Long = 0
)
