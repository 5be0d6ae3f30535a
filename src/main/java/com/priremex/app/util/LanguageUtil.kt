/*
 * A stateless object with one helper for switching a context's locale.
 */
package com.priremex.app.util

import android.content.Context
import java.util.Locale

object LanguageUtil {
    /** Sets locale on the context's resources, so its strings show in that language. */
    fun updLocale(context: Context, locale: Locale) {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        // Pushes the edited configuration back with the current metrics; text already on screen
        // keeps its old language.
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
