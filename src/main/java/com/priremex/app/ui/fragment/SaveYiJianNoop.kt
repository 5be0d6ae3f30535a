/*
 * Completion callback for saveImagesLocal that does nothing when invoked.
 */
package com.priremex.app.ui.fragment

object SaveYiJianNoop : () -> Unit {
    override fun invoke() {
    }
}
