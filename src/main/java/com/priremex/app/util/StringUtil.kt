package com.priremex.app.util

/** The string helpers are lib_base's. */
typealias StringUtil = com.example.lib_base.util.StringUtil
