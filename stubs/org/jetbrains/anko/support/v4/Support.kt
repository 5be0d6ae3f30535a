// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the members this project calls.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast as contextToast

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

fun Fragment.toast(message: CharSequence): Toast = requireActivity().contextToast(message)

fun Fragment.UI(init: AnkoContext<Fragment>.() -> Unit): AnkoContext<Fragment> =
    AnkoContextImpl(requireContext(), this, false).apply(init)

fun SwipeRefreshLayout.onRefresh(l: () -> Unit) = setOnRefreshListener { l() }

/** The page change listener that onPageChangeListener adds; init registers its handlers. */
class PageChangeListener : ViewPager.OnPageChangeListener {
    private var onPageSelected: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (position: Int) -> Unit) {
        onPageSelected = listener
    }

    override fun onPageSelected(position: Int) {
        onPageSelected?.invoke(position)
    }

    /**
     * Scroll and scroll-state events are dropped here, while Anko's listener also lets init
     * register handlers for them.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}

fun ViewPager.onPageChangeListener(init: PageChangeListener.() -> Unit) =
    addOnPageChangeListener(PageChangeListener().apply(init))
