/*
 * Declares a class that holds one read-only String, searchContent.
 */
package com.bridenex.agentx.actions

class ActionSearchThenSuperSearch(val searchContent: String)
