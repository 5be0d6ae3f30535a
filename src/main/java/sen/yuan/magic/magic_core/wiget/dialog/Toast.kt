/*
 * Two forms of one short toast: a plain function, and a String? extension named toastX for Java.
 */
package sen.yuan.magic.magic_core.wiget.dialog

import android.widget.Toast
import sen.yuan.magic.magic_core.commonX

/** A short toast from the Application, for code that has no context at hand. */
fun toast(message: String?) {
    Toast.makeText(commonX.baseApp, message, Toast.LENGTH_SHORT).show()
}

@JvmName("toastX")
fun String?.toast() = toast(this)
