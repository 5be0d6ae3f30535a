package com.priremex.app.ui.jd.activity

/**
 * Key name shared by code that writes and reads the "type" value.
 */
const val PARAM_TYPE="type"
