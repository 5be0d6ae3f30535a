/*
 * netSource is the NetSource object itself, so both names share one token and one client.
 */
package sen.yuan.magic.magic_core

import sen.yuan.magic.magic_core.source.net.NetSource

/**
 * Where the apps get their data sources; each app adds its own `api` on top of netSource.
 */
object MagicSource {
    val netSource = NetSource
}
