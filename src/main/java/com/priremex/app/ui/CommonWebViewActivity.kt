package com.priremex.app.ui

/**
 * Inlined at compile time, so changing a value requires recompiling callers.
 */
const val IS_ARTICLE_SAVE: String = "isArticleSave"
const val IS_SEC_KILL: String = "isSecKill"
