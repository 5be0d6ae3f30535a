package com.priremex.app.data_transfer_object

/**
 * Kept in state as a preference; no caller reads a field of it.
 */
class GetMyOrdersParam
