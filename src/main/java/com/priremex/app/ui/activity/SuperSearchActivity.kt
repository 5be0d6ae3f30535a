/*
 * Shows a three-tab search screen built from three string resources. It fills the edit box with
 * the shared search keyword and opens on the tab chosen by the launching intent's "searchType"
 * extra. A search sent with the button or the Enter key stores the keyword in shared state and
 * posts ActionSuperSearch on EventBus. The activity joins EventBus in initView and leaves it in
 * onDestroy, and hides the keyboard when ActionHideEdit arrives.
 */
package com.priremex.app.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.priremex.app.R
import com.priremex.app.actions.ActionHideEdit
import com.priremex.app.actions.ActionSearchThenSuperSearch
import com.priremex.app.actions.ActionSuperSearch
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.SuperSearchPagerAdapter

import kotlinx.android.synthetic.main.activity_super_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onKey
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SuperSearchActivity(override var content_layout_id: Int = R.layout.activity_super_search) : BaseActivity() {

    /**
     * Read and cached on first use, so an intent later passed to onNewIntent does not change it; a
     * missing extra gives 10, which selects the first tab.
     */
    val originType: Int by lazy {
        intent.getIntExtra("searchType", 10)
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Reruns setup on the main thread whenever ActionSearchThenSuperSearch arrives on
                // MagicBus, so initView can run more than once.
                initView()
            }, { t ->
                NLog.e("onAction_", t.message + "——【原因】——" + t.cause)
            }).addInList(subscriptionList)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initUI()
    }

    override fun initView() {
        super.initView()
        // Because initView can repeat, this check is needed: registering a subscriber that is
        // already registered makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        initUI()
    }

    private fun initUI() {
        val ss = arrayOf(
            getString(R.string.tb),
            getString(R.string.pdd),
            getString(R.string.jd)
        )
        edit.setText(state.searchKeyword)
        // Each call sets a new adapter, so the pages are rebuilt from scratch.
        view_pager.adapter = SuperSearchPagerAdapter(supportFragmentManager, ss)
        tab_layout.setupWithViewPager(view_pager)
        // For example, searchType 12 selects tab 2 and 11 selects tab 1; 10 or any other value
        // selects tab 0.
        tab_layout.getTabAt(
            when (originType) {
                11 -> 1
                12 -> 2
                else -> 0
            }
        )?.select()
    }

    /**
     * 一些监听事件
     */
    override fun initEvent() {
        super.initEvent()
        click_search.onClick {
            // ignore clicks within one second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime < 1000) return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // Only an accepted click updates these shared ViewX fields, so the one-second window
            // counts from the last accepted click.
            ViewX.touchViewId = click_search.id
            ViewX.touchTime = System.currentTimeMillis()
            // Empty input shows a toast and returns before the stored keyword is touched.
            if (edit.text.toString().isEmpty()) {
                toast(getString(R.string.please_input_search_content))
                return@onClick
            }
            state.searchKeyword = edit.text.toString()
            EventBus.getDefault().post(ActionSuperSearch())
        }
        edit.onKey { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {
                inputMethodManager.hideSoftInputFromWindow(edit.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                val k = edit.text.toString()
                if (k.isNotEmpty()) {
                    state.searchKeyword = k
                    EventBus.getDefault().post(ActionSuperSearch())
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideEditBoard(action: ActionHideEdit) {
        inputMethodManager.hideSoftInputFromWindow(edit.windowToken, 0)
    }
}
