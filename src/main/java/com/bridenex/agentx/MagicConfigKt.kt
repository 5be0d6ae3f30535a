/*
 * Adds an api property to MagicSource that calls netSource.init(APIs::class.java) on every read.
 */
@file:JvmName("MagicConfigKt")

package com.bridenex.agentx

import com.priremex.app.source.APIs
import sen.yuan.magic.magic_core.MagicSource

val MagicSource.api: APIs
    get() {
        return this.netSource.init(APIs::class.java)
    }
