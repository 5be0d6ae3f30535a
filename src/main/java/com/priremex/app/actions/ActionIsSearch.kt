/*
 * Holds one read-only Boolean, isSearch, fixed when the instance is built.
 */
package com.priremex.app.actions

class ActionIsSearch(val isSearch: Boolean)
