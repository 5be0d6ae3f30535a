/*
 * Reports whether this app may start activities from the background on devices of one
 * manufacturer. It can also open the app's system settings page, where that permission is granted.
 */
package com.example.lib_base.util

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings

/** The "start in background" permission that some phone makers (Xiaomi) add to Android. */
object BackStartUtil {
    /** Xiaomi's app-op number for starting activities from the background. */
    private const val OP_BACKGROUND_START_ACTIVITY = 10021

    /** False only where the maker's permission exists and is not granted. */
    @JvmStatic
    fun canBackgroundStart(context: Context): Boolean {
        // On any other manufacturer the answer is true without asking AppOpsManager.
        if (!Build.MANUFACTURER.equals("Xiaomi", true)) return true
        return try {
            val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // The int-op overload of checkOpNoThrow is looked up by reflection and called with
            // this app's uid and package.
            val check = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
            check.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            // Any failure, such as a missing method, counts as allowed.
            true
        }
    }

    /** Opens this app's page in the system settings, where the permission is granted. */
    @JvmStatic
    fun toSelfSetting(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
        // settings screen.
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
