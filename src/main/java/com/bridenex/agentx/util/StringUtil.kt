/*
 * Makes lib_base's StringUtil available under this package.
 */
package com.bridenex.agentx.util

typealias StringUtil = com.example.lib_base.util.StringUtil
