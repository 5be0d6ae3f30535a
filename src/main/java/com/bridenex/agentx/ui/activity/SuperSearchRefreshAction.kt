/*
 * A function object that calls superSearchActivity.refresh each time it is invoked.
 */
package com.bridenex.agentx.ui.activity

class SuperSearchRefreshAction(private val superSearchActivity: SuperSearchActivity) : () -> Unit {
    override fun invoke() {
        superSearchActivity.refresh()
    }
}
