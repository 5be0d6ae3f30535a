package com.bridenex.agentx.ui.fragment

/**
 * Index callback that does nothing with whatever index it receives.
 */
object UltraAdapterIndexAction : Function1<Int, Unit> {
    override fun invoke(i: Int) {

    }
}
