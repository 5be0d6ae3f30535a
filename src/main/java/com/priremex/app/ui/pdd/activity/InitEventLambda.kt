package com.priremex.app.ui.pdd.activity

// Callback that does nothing.
internal object InitEventLambda : Function0<Unit> {
    /**
     * Holds no state and has no effects, so any number of calls is harmless.
     */
    override fun invoke() {
    }
}
