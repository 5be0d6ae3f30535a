/*
 * Carries two Boolean flags, isEnd and isBack, which are false unless passed in.
 */
package com.priremex.app.actions

class ActionBusinessRefresh(
    val isEnd: Boolean = false,
    val isBack: Boolean = false,
)
