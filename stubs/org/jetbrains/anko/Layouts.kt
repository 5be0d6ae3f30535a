// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the members this project calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** Holds the one view built in it; the owner is what the views are built for. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) =
        throw UnsupportedOperationException()

    override fun removeView(view: View) = throw UnsupportedOperationException()

    companion object {
        fun create(ctx: Context): AnkoContext<Context> = AnkoContextImpl(ctx, ctx, false)
    }
}

/** With setContentView, the built view also becomes the content of an Activity owner. */
open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("No view was built in this context")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(myView == null) { "This context already holds a view" }
        myView = view
        if (params != null) view.layoutParams = params
        val activity = owner
        if (setContentView && activity is Activity) activity.setContentView(view)
    }
}

fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> =
    AnkoContextImpl(this, this, false).apply(init)

/** A vertical LinearLayout whose children can set their own LinearLayout.LayoutParams. */
open class VerticalLayout(ctx: Context) : LinearLayout(ctx) {
    init {
        orientation = VERTICAL
    }

    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

private val ViewManager.context: Context
    get() = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw IllegalArgumentException("$this has no context")
    }

/** Builds the view, runs init on it and adds it to this manager. */
private fun <T : View> ViewManager.addBuilt(view: T, init: T.() -> Unit): T {
    view.init()
    addView(view, view.layoutParams ?: ViewGroup.LayoutParams(wrapContent, wrapContent))
    return view
}

fun ViewManager.verticalLayout(init: VerticalLayout.() -> Unit): LinearLayout = addBuilt(VerticalLayout(context), init)

fun ViewManager.textView(init: TextView.() -> Unit): TextView = addBuilt(TextView(context), init)

fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit): TextView =
    addBuilt(TextView(context)) { this.text = text; init() }

/** Builds a TextView with no parent. */
fun Context.textView(text: CharSequence?, init: TextView.() -> Unit): TextView =
    TextView(this).apply { this.text = text; init() }

fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = addBuilt(ImageView(context), init)

fun ViewManager.button(text: CharSequence?, init: Button.() -> Unit): Button =
    addBuilt(Button(context)) { this.text = text; init() }
