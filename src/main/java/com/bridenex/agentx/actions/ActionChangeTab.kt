package com.bridenex.agentx.actions

/**
 * Asks HomeActivity to select the bottom tab at index (0 home, 1 recommend, 2 business school,
 * 3 me).
 */
class ActionChangeTab(val index: Int)
