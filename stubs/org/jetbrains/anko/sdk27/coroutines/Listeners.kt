// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the members this project calls.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import org.jetbrains.anko.sdk21.coroutines.onClick as sdk21OnClick

fun View.onClick(context: CoroutineContext = Dispatchers.Main.immediate, handler: suspend CoroutineScope.(v: View?) -> Unit) =
    sdk21OnClick(context, handler)
