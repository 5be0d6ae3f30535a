/*
 * A do-nothing (Int) -> Unit callback that ignores the index it receives.
 */
package com.priremex.app.ui.fragment

internal object UltraAdapterIndexListener : (Int) -> Unit {
    override fun invoke(index: Int) {}
}
