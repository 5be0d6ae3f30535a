package com.priremex.app.ui

/**
 * Key string shared by code that writes or reads this flag.
 */
const val IS_TO_SAVE = "isToSave"
