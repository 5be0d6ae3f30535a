// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the members this project calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals
import com.priremex.app.util.toast as appToast

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> AnkoContext<*>.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(ctx, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

/** Opens the url in the browser; newTask starts it in a task of its own. */
fun Context.browse(url: String, newTask: Boolean = false) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // This returns nothing and lets ActivityNotFoundException through when no app takes the url,
    // while Anko's browse catches it and returns false.
    startActivity(intent)
}

// The toasts themselves are the project's own, in com.priremex.app.util.ToastUtil.
fun Context.toast(message: CharSequence): Toast = appToast(message)

fun Context.toast(message: Int): Toast = appToast(message)
