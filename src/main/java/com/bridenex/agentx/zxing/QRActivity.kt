/*
 * Makes lib_base's QRActivity available under this package.
 */
package com.bridenex.agentx.zxing

typealias QRActivity = com.example.lib_base.zxing.QRActivity
