/*
 * Re-exports the default crash handler from com.priremex.app.crash under this package.
 */
package com.bridenex.agentx.crash

typealias DefaultCrashHandler = com.priremex.app.crash.DefaultCrashHandler
