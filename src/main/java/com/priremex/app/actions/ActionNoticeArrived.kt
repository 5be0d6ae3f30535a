/*
 * Holds one read-only Int, type, fixed when the instance is built.
 */
package com.priremex.app.actions

class ActionNoticeArrived(val type: Int)
