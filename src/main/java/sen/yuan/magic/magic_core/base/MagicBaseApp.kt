package sen.yuan.magic.magic_core.base

import android.app.Application
import sen.yuan.magic.magic_core.commonX

/**
 * The Application that commonX.baseApp reads.
 */
open class MagicBaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        commonX.baseApp = this
    }
}
