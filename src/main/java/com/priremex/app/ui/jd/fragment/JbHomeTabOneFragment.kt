package com.priremex.app.ui.jd.fragment

/**
 * Changing this string changes the parameter key every caller uses.
 */
const val PARAM_ELITE: String = "eliteId"
