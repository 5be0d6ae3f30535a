/*
 * A zero-argument callback that runs the fragment's refresh function, reached through the owning
 * adapter factory.
 */
package com.priremex.app.ui.fragment

internal class SuperSearchRefreshAction(private val owner: SuperSearchAdapterFactory) :
    Function0<Unit> {
    override fun invoke() {

        owner.fragment.refresh.invoke()
    }

}
