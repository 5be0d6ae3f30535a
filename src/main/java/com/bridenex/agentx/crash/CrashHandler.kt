/*
 * Re-exports the crash handler type from com.priremex.app.crash under this package.
 */
package com.bridenex.agentx.crash

typealias CrashHandler = com.priremex.app.crash.CrashHandler
