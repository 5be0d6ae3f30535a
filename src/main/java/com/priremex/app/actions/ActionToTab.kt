package com.priremex.app.actions

/**
 * Asks the home screen to show the bottom tab named tab (e.g. "cart").
 */
class ActionToTab(
    val tab: String,
)
