/*
 * Records a crash report: it makes the folder, names the file by the crash time, and writes a
 * header followed by the full stack trace.
 */
package com.priremex.app.crash

import android.content.Context
import android.os.Build
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes each crash, with the app version and the device, to a text file in the folder named by
 * initCrashDirName, under the app's external files folder (its files folder when there is none).
 */
class DefaultCrashHandler : CrashHandler.OnHandlerCrash {
    private var crashDirName = "crash"

    fun initCrashDirName(name: String) {
        crashDirName = name
    }

    override fun onCrash(context: Context, thread: Thread, throwable: Throwable) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, crashDirName)
        dir.mkdirs()
        // Names differ only by the second, so two crashes in the same second write one file, the
        // later replacing the earlier.
        val time = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(Date())
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        PrintWriter(File(dir, "crash_$time.txt")).use {
            it.println("time: $time")
            it.println("version: $version")
            it.println("device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}")
            it.println("thread: ${thread.name}")
            throwable.printStackTrace(it)
        }
    }
}
