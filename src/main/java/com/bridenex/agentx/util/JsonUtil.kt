/*
 * Makes the app's JsonUtil available under this package.
 */
package com.bridenex.agentx.util

typealias JsonUtil = com.priremex.app.util.JsonUtil
