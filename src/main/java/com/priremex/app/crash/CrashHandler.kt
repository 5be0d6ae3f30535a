/*
 * A single shared handler that init installs as the process default. setOnHandlerCrash can be
 * called before or after init, since the recorder is read only when a crash arrives.
 */
package com.priremex.app.crash

import android.content.Context

/**
 * Catches what no thread caught: the handler set by setOnHandlerCrash records it, then the
 * system's own handler ends the app as before.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private lateinit var context: Context
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var onHandlerCrash: OnHandlerCrash? = null

    /** What records a crash. */
    interface OnHandlerCrash {
        fun onCrash(context: Context, thread: Thread, throwable: Throwable)
    }

    fun init(context: Context) {
        this.context = context.applicationContext
        // The previous default is kept so the crash still reaches it after being recorded.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun setOnHandlerCrash(onHandlerCrash: OnHandlerCrash) {
        this.onHandlerCrash = onHandlerCrash
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            // finally makes the previous handler run even when recording throws.
            onHandlerCrash?.onCrash(context, thread, throwable)
        } finally {
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance() = instance
    }
}
