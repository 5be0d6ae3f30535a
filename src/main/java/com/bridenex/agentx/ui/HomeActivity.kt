/*
 * Runs the bottom-bar host screen, where each tab's fragment is kept across switches. Every tab
 * change goes through the navigation listener: it checks for a login token, then calls showTab,
 * which hides all fragments and shows or adds the chosen one. A MagicBus ActionChangeTab and an
 * EventBus ActionLoginBack both change tabs by setting the bar's selected item, so they go through
 * the same listener.
 */
package com.bridenex.agentx.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import com.bridenex.agentx.actions.ActionChangeTab
import com.bridenex.agentx.actions.ActionLoginBack
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.base.BaseFragment
import com.bridenex.agentx.ui.fragment.BusinessFragment
import com.bridenex.agentx.ui.fragment.HomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priremex.app.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.app_module.DoubleClickExitApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.onAction

/**
 * A's host screen: a bottom bar with A's four tabs (home, recommend, business school, me). Each
 * tab's fragment is created on its first selection and after that only hidden or shown. Every tab
 * but home needs a login token; without one the re-login screen opens instead.
 */
class HomeActivity(override var content_layout_id: Int = R.layout.activity_home) : BaseActivity() {

    /**
     * Each stays null until its tab is first chosen, then keeps that instance so its state
     * survives tab switches.
     */
    var homeFragment: HomeFragment? = null
    var recommendFragment: RecommendFragment? = null
    var businessFragment: BusinessFragment? = null
    var meFragment: MeFragment? = null

    private val navView: BottomNavigationView by lazy { findViewById<BottomNavigationView>(R.id.nav_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is attached before the menu is inflated and home is selected, so that
        // selection runs it and adds the home fragment.
        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        commonX.loginForwardActivity = this
        navView.inflateMenu(R.menu.bottom_nav_menu)
        navView.selectedItemId = R.id.navigation_selection
        // A null tint list shows the icons in their own colours; it is cleared again after each
        // programmatic selection.
        navView.itemIconTintList = null
        EventBus.getDefault().register(this)
        // Posted on MagicBus (e.g. the business school's "all"): selects the bottom tab at that
        // index (0 home, 1 recommend, 2 business school, 3 me).
        onAction<ActionChangeTab> {
            // The index must be a valid menu position, or getItem throws.
            navView.selectedItemId = navView.menu.getItem(it.index).itemId
            navView.itemIconTintList = null
        }
    }

    /** Hides every tab, then shows the given one, adding it on its first use. */
    private fun <T : BaseFragment> showTab(fragment: T?, create: () -> T): T {
        val transaction = supportFragmentManager.beginTransaction()
        // This hides every fragment in the manager, not only the four tab fields.
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        // On first use (null), the new fragment is added to the container in the same transaction
        // that shows it.
        val shown = fragment ?: create().also { transaction.add(R.id.fragment_container, it) }
        // The commit runs synchronously, so a new fragment is already attached when the caller
        // uses it, as lazyRefresh does right after.
        transaction.show(shown).commitNowAllowingStateLoss()
        return shown
    }

    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
        if (item.itemId != R.id.navigation_selection && NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
            return@OnNavigationItemSelectedListener false
        }
        when (item.itemId) {
            R.id.navigation_selection -> {
                setStatusBar(true)
                homeFragment = showTab(homeFragment) { HomeFragment() }
            }
            R.id.navigation_recommend -> {
                setStatusBar(true)
                recommendFragment = showTab(recommendFragment) { RecommendFragment() }
            }
            R.id.navigation_discover -> {
                setStatusBar(false)
                businessFragment = showTab(businessFragment) { BusinessFragment() }
                businessFragment?.lazyRefresh()
            }
            R.id.navigation_me -> {
                setStatusBar(false)
                meFragment = showTab(meFragment) { MeFragment() }
            }
            else -> return@OnNavigationItemSelectedListener false
        }
        // True makes the bar mark the item as selected.
        true
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the register call in onCreate, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }

    //登陆后回到home，跳到首页
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginBackReceive(event: ActionLoginBack) {
        navView.selectedItemId = R.id.navigation_selection
        navView.itemIconTintList = null
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // When the helper gives null, the key falls through to the default handling.
        return DoubleClickExitApp.doubleClickExitApp(keyCode) ?: super.onKeyUp(keyCode, event)
    }
}
