/*
 * Extension functions that show a toast immediately from an Anko context, a Context or a framework
 * Fragment, in short or long duration, with either text or an Int. Each one builds the Toast
 * through makeText with null text, sets the message with setText, shows it, and returns the Toast
 * so the caller can keep or cancel it.
 */
package com.priremex.app.util

import android.app.Fragment
import android.content.Context
import android.widget.Toast

import org.jetbrains.anko.AnkoContext

/**
 * The context comes from the AnkoContext's ctx, so this works inside Anko layout builders where no
 * Context receiver is in scope.
 */
fun AnkoContext<*>.toast(message: CharSequence) = Toast.makeText(ctx, null, Toast.LENGTH_SHORT).apply {
    setText(message)
    show()
}

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
    setText(message)
    show()
}

/**
 * Kotlin picks this overload over the CharSequence one for String arguments; both behave the same.
 */
fun Context.toast(message: String): Toast = Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
    setText(message)
    show()
}

@Deprecated(
        "Use support library fragments instead. Framework fragments were deprecated in API 28.")
/**
 * Uses the fragment's host activity as the context.
 */
fun Fragment.toast(message: CharSequence) = Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
    setText(message)
    show()
}

/**
 * The Int goes to Toast.setText(Int), which treats it as a string resource id and looks up that
 * text, rather than printing the number.
 */
fun AnkoContext<*>.toast(message: Int) = Toast.makeText(ctx, null, Toast.LENGTH_SHORT).apply {
    setText(message)
    show()
}

fun Context.toast(message: Int): Toast = Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
    setText(message)
    show()
}

@Deprecated(
        "Use support library fragments instead. Framework fragments were deprecated in API 28.")
fun Fragment.toast(message: Int) = Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
    setText(message)
    show()
}

/**
 * Same as toast but with LENGTH_LONG.
 */
fun AnkoContext<*>.longToast(message: CharSequence) = Toast.makeText(ctx, null, Toast.LENGTH_LONG).apply {
    setText(message)
    show()
}

fun Context.longToast(message: CharSequence): Toast = Toast.makeText(this, null, Toast.LENGTH_LONG).apply {
    setText(message)
    show()
}

@Deprecated(
        "Use support library fragments instead. Framework fragments were deprecated in API 28.")
fun Fragment.longToast(message: CharSequence) = Toast.makeText(activity, null, Toast.LENGTH_LONG).apply {
    setText(message)
    show()
}

fun AnkoContext<*>.longToast(message: Int) = Toast.makeText(ctx, null, Toast.LENGTH_LONG).apply {
    setText(message)
    show()
}

fun Context.longToast(message: Int): Toast = Toast.makeText(this, null, Toast.LENGTH_LONG).apply {
    setText(message)
    show()
}

@Deprecated(
        "Use support library fragments instead. Framework fragments were deprecated in API 28.")
fun Fragment.longToast(message: Int) = Toast.makeText(activity, null, Toast.LENGTH_LONG).apply {
    setText(message)
    show()
}
