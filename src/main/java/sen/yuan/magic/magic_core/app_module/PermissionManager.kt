/*
 * Requests go out with private codes. onRequestPermissionsResult, which the activity has to pass
 * its results to, maps those codes back to a denial toast and ignores any other code.
 */
package sen.yuan.magic.magic_core.app_module

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import sen.yuan.magic.R

/**
 * Asks for the storage permission (saving and sharing images) and the notification permission,
 * and tells the user when one is refused.
 */
object PermissionManager {
    /**
     * Distinct codes let the result handler pick the right denial message.
     */
    private const val REQUEST_STORAGE = 1
    private const val REQUEST_NOTIFICATION = 2

    /** From Android 11 on, saving into the public Pictures folder needs no permission. */
    fun verifyStoragePermissions(activity: Activity) {
        // Build.VERSION_CODES.R is API 30. Below it, both storage permissions are asked for
        // together, and only if either is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissions.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE)
        }
    }

    /** The share screens ask on opening, the same request as verifyStoragePermissions. */
    fun verifyStoragePermissions2(activity: Activity) = verifyStoragePermissions(activity)

    /** Only Android 13 and later have a notification permission to ask for. */
    fun verifyNotificationPermissions(activity: Activity) {
        // POST_NOTIFICATIONS is checked only on API 33 and up, and no request is made when it is
        // already granted.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATION)
        }
    }

    fun onRequestPermissionsResult(context: Context, requestCode: Int, grantResults: IntArray) {
        // Results of requests made elsewhere return here without a toast.
        val message = when (requestCode) {
            REQUEST_STORAGE -> R.string.magic_storage_permission_denied
            REQUEST_NOTIFICATION -> R.string.magic_notification_permission_denied
            else -> return
        }
        // A cancelled request gives an empty grantResults and so no toast; one refusal among the
        // two storage permissions is enough to show it.
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
