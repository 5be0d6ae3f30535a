/*
 * On a guarded tap, switches the app to the first entry of MeFragment's cities and locals, then
 * restarts HomeActivity on the navigation_me tab.
 */
package com.priremex.app.ui

import android.view.View

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.util.LanguageUtil

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.onChineseClick(view: View) {
        // A dropped tap returns before the stamp, so the window stays where it was.
        if (System.currentTimeMillis()-ViewX.touchTime < 1000) {
            return
        }

        NLog.e("singleClick", System.currentTimeMillis()-ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        // The event is pushed before the check, so it counts taps even when the language is
        // already chosen.
        pushEvent("language_chinese")
        // This only runs when the saved language differs from cities[0], so choosing the current
        // language again does nothing.
        if (cities[0] != state.language) {
            LanguageUtil.updLocale(requireActivity(),locals[0])
            // The locale is set on both the activity and the application context, so both show the
            // new language.
            LanguageUtil.updLocale(requireActivity().applicationContext,locals[0])
            // Stored after the locale change, so a second tap finds the same value and stops.
            state.language=cities[0]
            ToastUtil.toast("\u60a8\u5df2\u5207\u6362\u4e3a\u6c49\u8bed",requireActivity())
            // Restarting HomeActivity with tabIndex set to navigation_me brings the user back to
            // this tab.
            AnkoInternals.internalStartActivity(requireActivity(), HomeActivity::class.java, arrayOf("tabIndex" to R.id.navigation_me))
        }
}
