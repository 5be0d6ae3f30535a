package com.bridenex.agentx.actions

/**
 * One scroll step of the home list, with that step's deltas in pixels.
 */
class ActionHomeScroll(val dx: Int, val dy: Int)
