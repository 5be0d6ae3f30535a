@file:JvmName("MagicConfigKt")

package com.priremex.app

import com.priremex.app.source.APIs
import sen.yuan.magic.magic_core.MagicSource

/**
 * A custom getter with no backing field runs netSource.init on every access.
 */
val MagicSource.api: APIs
    get() {
        return netSource.init(APIs::class.java)
    }
