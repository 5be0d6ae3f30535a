/*
 * Declares a class that holds one read-only Int, type.
 */
package com.bridenex.agentx.actions

class ActionNoticeArrived(val type: Int)
