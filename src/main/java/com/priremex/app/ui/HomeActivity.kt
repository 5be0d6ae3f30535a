/*
 * Hosts the main screen's bottom navigation, where each tab is backed by one fragment that is
 * created on first selection, kept in a field, and afterwards only shown or hidden inside one
 * shared container. The login token and the profile's ws_enabled flag decide which menu is
 * inflated and which tab opens first. currentPageType records the visible tab so reload refreshes
 * only that fragment. EventBus events and the back key also drive tab changes: on the earn tab,
 * back first moves back inside the fragment before the double-click exit logic applies.
 */
package com.priremex.app.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priremex.app.R
import com.priremex.app.actions.ActionEarnBack
import com.priremex.app.actions.ActionLoginBack
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.source.state
import com.priremex.app.ui.fragment.BusinessFragment
import com.priremex.app.ui.fragment.HomeFragment
import com.priremex.app.ui.widget.TaskNewDialog
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.app_module.DoubleClickExitApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource

const val IS_TO_SAVE = "isToSave"

class HomeActivity @JvmOverloads constructor(override var content_layout_id: Int = R.layout.activity_home) : BaseActivity() {
    /**
     * Read from the intent only on first use; when the extra is absent it falls back to the
     * selection tab.
     */
    private val tabIndex: Int by lazy { intent.getIntExtra("tabIndex", R.id.navigation_selection) }
    /**
     * Codes map to tabs as 100 selection, 101 recommend, 102 discover, 103 me and 104 earn; reload
     * switches on them, and 100 matches the default tab.
     */
    var currentPageType = 100

    /**
     * Each fragment field stays null until its tab is first selected; after that it is shown again
     * rather than added a second time.
     */
    var homeFragment: HomeFragment? = null
    var recommendFragment: RecommendFragment? = null
    var businessFragment: BusinessFragment? = null
    var meFragment: MeFragment? = null
    var earnFragment: EarnFragment? = null

    //fragment为空时，用无参构造函数创建新实例
    private inline fun <reified T : BaseFragment> getFragmentInstance(fragment: T?): T =
        fragment ?: T::class.constructors.first { it.parameters.isEmpty() }.call()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // The listener must be attached before selectedItemId is set below, because setting it
        // runs the listener, which adds the first fragment.
        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        commonX.loginForwardActivity = this
        val isToSave = intent.getBooleanExtra("isToSave", false)
        val jionable = intent.getBooleanExtra("jionable", false)
        // A logged-in user whose ws_enabled is 0 gets the save menu; no token or any nonzero value
        // gets the default menu.
        if (NetSource.token.isEmpty()) {
            navView.inflateMenu(R.menu.bottom_nav_menu)
        } else {
            //已经登录
            if (state.userProfileData.profile.ws_enabled != 0)
                navView.inflateMenu(R.menu.bottom_nav_menu)
            else
                navView.inflateMenu(R.menu.bottom_nav_menu_save)
        }
        // The earn tab opens first only when all three hold, for example a token, ws_enabled 0 and
        // isToSave true; any other case uses tabIndex.
        if (NetSource.token.isNotEmpty() && state.userProfileData.profile.ws_enabled == 0 && isToSave) {
            navView.selectedItemId = R.id.navigation_earn
        } else navView.selectedItemId = tabIndex
        // A null tint list makes the icons keep their own colors instead of a uniform tint; the
        // event handlers below set it again after switching tabs.
        navView.itemIconTintList = null

        val router_key = "xinjiang"
        val base_url = "https://detailskip.taobao.com/"
        // Registers the base URL under this domain key in RetrofitUrlManager, so requests tagged
        // with the key are sent to that host.
        RetrofitUrlManager.getInstance().putDomain(router_key, base_url)
        //for eventBus
        EventBus.getDefault().register(this)
        // The dialog receives the navigation view through its click listener.
        if (jionable) {
            val taskDialog = TaskNewDialog().setOnClickListener(NewTaskClickListener(this, navView))
            taskDialog.show(supportFragmentManager, "")

        }
    }

    /**
     * Values outside 100 to 104, or a tab whose fragment was never created, make this a no-op.
     */
    override fun reload() {
        when (currentPageType) {
            100 -> homeFragment?.refresh()
            101 -> recommendFragment?.refresh()
            102 -> businessFragment?.refresh()
            103 -> meFragment?.refresh()
            104 -> earnFragment?.refresh()
        }
    }

    private val onNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // Without a token every tab but selection opens the login screen instead, and
            // returning false leaves the current tab marked and shown.
            if (NetSource.token.isEmpty() && item.itemId in listOf(R.id.navigation_recommend, R.id.navigation_discover, R.id.navigation_earn, R.id.navigation_me)) {
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                return false
            }
            // Every fragment the manager holds is hidden and committed at once, before a separate
            // transaction shows or adds the target, so only one tab's fragment stays visible.
            var transaction = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.forEach {
                transaction.hide(it)
            }
            transaction?.commitNowAllowingStateLoss()
            when (item.itemId) {
                R.id.navigation_selection -> {
                    setStatusBar(true)
                    pushEvent("tab1")
                    currentPageType = 100
                    transaction = supportFragmentManager.beginTransaction()
                    // show returns a non-null transaction, so the creation branch runs only while
                    // the field is still null.
                    homeFragment?.let { transaction?.show(it) } ?: kotlin.run {
                        homeFragment = getFragmentInstance(homeFragment)
                        homeFragment?.let { transaction?.add(R.id.fragment_container, it) }
                    }
                    transaction?.commitNowAllowingStateLoss()
                    return true
                }
                R.id.navigation_recommend -> {
                    setStatusBar(true)
                    pushEvent("tab2")
                    currentPageType = 101
                    transaction = supportFragmentManager.beginTransaction()
                    recommendFragment?.let { transaction?.show(it) } ?: kotlin.run {
                        recommendFragment = getFragmentInstance(recommendFragment)
                        recommendFragment?.let { transaction?.add(R.id.fragment_container, it) }
                    }
                    transaction?.commitNowAllowingStateLoss()
                    return true
                }
                R.id.navigation_discover -> {
                    setStatusBar(false)
                    pushEvent("tab3")
                    currentPageType = 102
                    transaction = supportFragmentManager.beginTransaction()
                    businessFragment?.let { transaction?.show(it) } ?: kotlin.run {
                        businessFragment = getFragmentInstance(businessFragment)
                        businessFragment?.let { transaction?.add(R.id.fragment_container, it) }
                    }
                    transaction?.commitNowAllowingStateLoss()
                    return true
                }
                // Unlike the other tabs, this one records no pushEvent.
                R.id.navigation_earn -> {
                    setStatusBar(true)
                    currentPageType = 104
                    transaction = supportFragmentManager.beginTransaction()
                    earnFragment?.let { transaction?.show(it) } ?: kotlin.run {
                        earnFragment = getFragmentInstance(earnFragment)
                        earnFragment?.let { transaction?.add(R.id.fragment_container, it) }
                    }
                    transaction?.commitNowAllowingStateLoss()
                    return true
                }
                R.id.navigation_me -> {
                    setStatusBar(false)
                    pushEvent("tab4")
                    currentPageType = 103
                    transaction = supportFragmentManager.beginTransaction()
                    meFragment?.let { transaction?.show(it) } ?: kotlin.run {
                        meFragment = getFragmentInstance(meFragment)
                        meFragment?.let { transaction?.add(R.id.fragment_container, it) }
                    }
                    transaction?.commitNowAllowingStateLoss()
                    return true
                }
            }
            // An unmatched id returns false, so the navigation view does not mark that item
            // selected.
            return false
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    //登陆后从上级回到home，跳到首页
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginBackReceive(event: ActionLoginBack) {
        // Assigning selectedItemId runs the selection listener, so the home tab is shown just as
        // if it had been tapped.
        findViewById<BottomNavigationView>(R.id.nav_view)?.selectedItemId = R.id.navigation_selection
        findViewById<BottomNavigationView>(R.id.nav_view)?.itemIconTintList = null
    }

    //从上级回到home，跳到earn页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEarnBackReceive(event: ActionEarnBack) {
        findViewById<BottomNavigationView>(R.id.nav_view)?.selectedItemId = R.id.navigation_earn
        findViewById<BottomNavigationView>(R.id.nav_view)?.itemIconTintList = null
    }

    /**
     * When the earn tab is selected and back is released, an earnFragment that can go back
     * consumes the key. Otherwise the double-click exit helper decides, and super handles the key
     * when the helper returns null. A null earnFragment, or any other key or tab, reaches the
     * final return.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val selectedItemId = findViewById<BottomNavigationView>(R.id.nav_view)?.selectedItemId
        if (selectedItemId == R.id.navigation_earn && keyCode == KeyEvent.KEYCODE_BACK) {
            earnFragment?.let {
                return if (it.canGoBack()) {
                    it.goBack()
                    true
                } else {
                    DoubleClickExitApp.doubleClickExitApp(keyCode) ?: super.onKeyUp(keyCode, event)
                }
            }
        }
        return DoubleClickExitApp.doubleClickExitApp(keyCode) ?: super.onKeyUp(keyCode, event)
    }

}
