// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the members this project calls.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewManager

/** Collects a dialog's title, message, buttons and view; show() builds and shows it. */
interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context
    var title: CharSequence
    var message: CharSequence
    var isCancelable: Boolean
    var titleResource: Int
    var messageResource: Int

    fun setCustomView(view: View)
    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) =
        positiveButton(ctx.getString(buttonTextResource), onClicked)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) =
        negativeButton(ctx.getString(buttonTextResource), onClicked)
    fun show(): D
}

private class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)

    /**
     * Reading these back gives the last value set, or an empty string or 0 before that; Anko's own
     * builder marks these getters as errors, so code written against it cannot read them.
     */
    override var title: CharSequence = ""
        set(v) { field = v; builder.setTitle(v) }
    override var message: CharSequence = ""
        set(v) { field = v; builder.setMessage(v) }
    override var isCancelable: Boolean = true
        set(v) { field = v; builder.setCancelable(v) }
    override var titleResource: Int = 0
        set(v) { field = v; builder.setTitle(v) }
    override var messageResource: Int = 0
        set(v) { field = v; builder.setMessage(v) }

    override fun setCustomView(view: View) {
        builder.setView(view)
    }

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply(init)

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<DialogInterface> = AndroidAlertBuilder(this).apply {
    if (title != null) this.title = title
    this.message = message
    if (init != null) init()
}

fun AlertBuilder<*>.yesButton(handler: (dialog: DialogInterface) -> Unit) =
    positiveButton(android.R.string.yes, handler)

fun AlertBuilder<*>.noButton(handler: (dialog: DialogInterface) -> Unit) =
    negativeButton(android.R.string.no, handler)

fun AlertBuilder<*>.okButton(handler: (dialog: DialogInterface) -> Unit) =
    positiveButton(android.R.string.ok, handler)

fun AlertBuilder<*>.cancelButton(handler: (dialog: DialogInterface) -> Unit) =
    negativeButton(android.R.string.cancel, handler)

/** The dialog shows the view that init builds. */
fun AlertBuilder<*>.customView(init: ViewManager.() -> Unit) = setCustomView(AnkoContext.create(ctx).apply(init).view)
