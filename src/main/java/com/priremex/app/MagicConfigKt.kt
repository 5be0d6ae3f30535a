@file:JvmName("MagicConfigKt")

package com.priremex.app

import com.priremex.app.source.APIs
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource

/**
 * A custom getter with no backing field runs netSource.init on every access.
 */
val MagicSource.api: APIs
    get() {
        return netSource.init(APIs::class.java)
    }

/**
 * The same service as MagicSource.api, in the call forms the code also uses: getApi(),
 * getApi(MagicSource), MagicSource.getApi() and NetSource.getApi().
 */
fun getApi(): APIs = MagicSource.api

@JvmName("getApiOf")
fun getApi(source: MagicSource): APIs = source.api

@JvmName("getApiFrom")
fun MagicSource.getApi(): APIs = api

@JvmName("getApiFromNet")
fun NetSource.getApi(): APIs = MagicSource.api
