/*
 * Carries a single Int color and has no other state or behaviour.
 */
package com.priremex.app.actions

class ActionChangeViewPager(
    val color: Int,
)
