/*
 * Holds one read-only String, searchContent, fixed when the instance is built.
 */
package com.priremex.app.actions

class ActionSearchThenSuperSearch(val searchContent: String)
