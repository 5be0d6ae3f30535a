/*
 * Carries a single Int position, and no range check is made on it here.
 */
package com.priremex.app.actions

class ActionClickProductDetailImageContent(
    val position: Int,
)
