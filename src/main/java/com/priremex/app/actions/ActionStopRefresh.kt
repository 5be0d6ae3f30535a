/*
 * Empty class; BaseFragment's onAction handler for it stops the page's refresh spinner.
 */
package com.priremex.app.actions

class ActionStopRefresh()
