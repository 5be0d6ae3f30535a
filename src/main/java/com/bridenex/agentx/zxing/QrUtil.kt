/*
 * Makes lib_base's QrUtil available under this package.
 */
package com.bridenex.agentx.zxing

typealias QrUtil = com.example.lib_base.zxing.QrUtil
