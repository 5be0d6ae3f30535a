// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the members this project calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** dp to px at the screen's density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id)
inline fun <reified T : View> View.find(id: Int): T = findViewById(id)
inline fun <reified T : View> Activity.findOptional(id: Int): T? = findViewById<View>(id) as? T

val Context.clipboardManager: ClipboardManager
    get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/**
 * Reading such a property compiles here and throws when run; Anko marks these getters as errors,
 * so there the read fails at compile time.
 */
private fun noGetter(): Nothing = throw UnsupportedOperationException("This property can only be set")

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

// The setter is renamed on the JVM, where it would clash with the function setTextColorResource.
var TextView.textColorResource: Int
    get() = noGetter()
    @JvmName("setTextColorResourceProperty")
    set(v) = setTextColorResource(v)

fun TextView.setTextColorResource(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

/** The same padding on all four sides. */
var View.padding: Int
    get() = noGetter()
    set(v) = setPadding(v, v, v, v)

var View.horizontalPadding: Int
    get() = noGetter()
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var View.verticalPadding: Int
    get() = noGetter()
    set(v) = setPadding(paddingLeft, v, paddingRight, v)

var LinearLayout.gravity: Int
    get() = getGravity()
    set(v) = setGravity(v)
