/*
 * Callback given to saveYiJian; invoking it saves images locally with no follow-up.
 */
package com.priremex.app.ui.fragment

class SaveYiJianCallback(private val action: SaveClickAction) : () -> Unit {
    override fun invoke() {
        action.fragment.saveImagesLocal(SaveYiJianNoop)
    }
}
