/*
 * Makes the app's LocalSpUtil available under this package.
 */
package com.bridenex.agentx.util

typealias LocalSpUtil = com.priremex.app.util.LocalSpUtil
