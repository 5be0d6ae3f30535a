/*
 * Switches the app language to the entry at index 1 of the fragment's cities and locals lists,
 * unless that language is already active. As a MeFragment extension it calls the fragment's lists,
 * pushEvent and requireActivity directly. After updating both locales and state.language, it shows
 * a fixed toast and starts HomeActivity with tabIndex set to the Me navigation id.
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

fun MeFragment.onUyghurClick(view: View) {
        // The early return skips the stamping below, so ignored taps never extend the one-second
        // window.
        if (System.currentTimeMillis()-ViewX.touchTime < 1000) {
            return
        }

        NLog.e("singleClick", System.currentTimeMillis()-ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        pushEvent("language_weiyu")
        // Index 1 is used for both cities and locals, so the two lists must stay in the same
        // order.
        if (cities[1] != state.language) {
            LanguageUtil.updLocale(requireActivity(),locals[1])
            // The locale is set on both the activity and the application context.
            LanguageUtil.updLocale(requireActivity().applicationContext,locals[1])
            // state.language is stored only after the locale has changed, which keeps the check
            // above accurate.
            state.language=cities[1]
            ToastUtil.toast("\u0633\u0649\u0632 \u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u0649\u06af\u06d5 \u0626\u06c6\u0632\u06af\u06d5\u0631\u062a\u062a\u0649\u06ad\u0649\u0632",requireActivity())
            AnkoInternals.internalStartActivity(requireActivity(), HomeActivity::class.java, arrayOf("tabIndex" to R.id.navigation_me))
        }
}
