package com.priremex.app.ui.jd.fragment

/**
 * Changing these string values changes the keys callers must use.
 */
const val PARAM = "cid"
const val PARAM_ELITE_OTHER = "eliteId"
