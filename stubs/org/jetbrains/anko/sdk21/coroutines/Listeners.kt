// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the members this project calls.
package org.jetbrains.anko.sdk21.coroutines

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

// Each handler runs as a coroutine in context; on the main thread Dispatchers.Main.immediate runs
// it at once, up to its first suspension.

fun View.onClick(context: CoroutineContext = Dispatchers.Main.immediate, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    // Anko defaults context to Dispatchers.Main, which posts the handler to run later, while this
    // stub's Main.immediate default starts it inside the click callback.
    setOnClickListener { v -> GlobalScope.launch(context) { handler(v) } }
}

/** returnValue is what the listener answers: true consumes the long click. */
fun View.onLongClick(
    context: CoroutineContext = Dispatchers.Main.immediate,
    returnValue: Boolean = false,
    handler: suspend CoroutineScope.(v: View?) -> Unit
) {
    setOnLongClickListener { v ->
        GlobalScope.launch(context) { handler(v) }
        returnValue
    }
}

fun View.onKey(
    context: CoroutineContext = Dispatchers.Main.immediate,
    returnValue: Boolean = false,
    handler: suspend CoroutineScope.(v: View?, keyCode: Int, event: KeyEvent?) -> Unit
) {
    setOnKeyListener { v, keyCode, event ->
        GlobalScope.launch(context) { handler(v, keyCode, event) }
        returnValue
    }
}

/** The TextWatcher that textChangedListener adds; init registers its handlers. */
class TextChangedListener(private val context: CoroutineContext) : TextWatcher {
    private var onTextChanged: (suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit)? = null

    fun onTextChanged(listener: suspend CoroutineScope.(s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        onTextChanged = listener
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val handler = onTextChanged ?: return
        GlobalScope.launch(context) { handler(s, start, before, count) }
    }

    /**
     * Before- and after-change events are dropped here, while Anko's watcher also lets init
     * register handlers for them.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}

fun TextView.textChangedListener(context: CoroutineContext = Dispatchers.Main.immediate, init: TextChangedListener.() -> Unit) {
    addTextChangedListener(TextChangedListener(context).apply(init))
}
