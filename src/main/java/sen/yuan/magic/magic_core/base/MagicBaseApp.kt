/*
 * Fills the shared Application reference and the request User-Agent before any activity starts.
 */
package sen.yuan.magic.magic_core.base

import android.app.Application
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource

/**
 * The Application that commonX.baseApp reads; it gives NetSource the app's version.
 */
open class MagicBaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        commonX.baseApp = this
        // versionName comes from the app's own package info; for example, version 2.1.0 gives
        // "AgentX/2.1.0".
        NetSource.userAgent = "AgentX/" + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
