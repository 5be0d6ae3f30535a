/*
 * Holds only the time of the last hinted back press, in a process-wide object shared by all
 * screens.
 */
package sen.yuan.magic.magic_core.app_module

import android.content.Intent
import android.view.KeyEvent
import android.widget.Toast
import sen.yuan.magic.R
import sen.yuan.magic.magic_core.commonX

/**
 * Back twice within two seconds exits: the first press only toasts a hint, the second sends the
 * "net.loonggg.exitapp" broadcast that finishes every MagicBaseActivity.
 */
object DoubleClickExitApp {
    private var lastBackTime = 0L

    /** true when the key was back and is handled here, null for any other key. */
    fun doubleClickExitApp(keyCode: Int): Boolean? {
        if (keyCode != KeyEvent.KEYCODE_BACK) return null
        val app = commonX.baseApp
        // The time resets only on a hint: presses at 0 and 1500 ms exit, while presses at 0 and
        // 2500 ms hint twice.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis()
            Toast.makeText(app, R.string.magic_press_again_to_exit, Toast.LENGTH_SHORT).show()
        } else {
            // setPackage keeps the broadcast inside this app.
            app.sendBroadcast(Intent("net.loonggg.exitapp").setPackage(app.packageName))
        }
        return true
    }
}
