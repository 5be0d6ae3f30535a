/*
 * Makes lib_base's BackStartUtil available under this package.
 */
package com.bridenex.agentx.util

typealias BackStartUtil = com.example.lib_base.util.BackStartUtil
