/*
 * Shows the user's team in a tab pager whose tab titles carry member counts fetched from the
 * server. The adapter is built lazily with two or three tabs, depending on team_mode, and each
 * title starts at a count of zero. initView attaches the adapter and calls refresh, and reload
 * calls refresh again. refresh fetches the counts on an IO thread and handles them on the main
 * thread. It rewrites the tab titles in place, notifies the adapter, stops any swipe-to-refresh
 * spinner and posts a bus event, and the subscription is added to the activity's subscription
 * list.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.MyTeamsViewPagerAdapter
import kotlinx.android.synthetic.main.activity_my_team.*
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MyTeamActivity(override var content_layout_id: Int = R.layout.activity_my_team) : BaseActivity() {

    /**
     * The titles are kept in a mutable list because refresh later replaces entries by index:
     * indexes 0 and 1 always exist, and index 2 exists only when team_mode is 1.
     */
    private val viewPagerAdapter: MyTeamsViewPagerAdapter by lazy {
        val tabs = if(state.userProfileData.taoke.team_mode == 1){
            mutableListOf(getString(R.string.a_ji) + "  （0）  ", getString(R.string.b_ji) + "  （0）  ",getString(R.string.team) + "  （0）  ")
        }else{
            mutableListOf(getString(R.string.a_ji) + "  （0）  ", getString(R.string.b_ji) + "  （0）  ")
        }
        MyTeamsViewPagerAdapter(tabs, supportFragmentManager)
    }

    override fun reload() {
        refresh()
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        view_pager.adapter = viewPagerAdapter
        // This links the tabs to the pages, so notifyDataSetChanged in refresh also redraws the
        // tab titles.
        tab_layout.setupWithViewPager(view_pager)

        refresh()
    }

    /**
     * Each call starts a new request, and its counts are applied only while this activity is still
     * the current one.
     */
    val refresh: () -> Unit = {
        is_loading = false
        val activity: MagicBaseActivity = this
        val isNeedHideErrorPage = true
        val isShowToast = true
        val subscription = api.getMyTeamsCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // results arriving after the user left this screen are turned into an error
                    if (commonX.currentActivity != activity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
            // A guest response logs the user out. This activity is stored as the screen to return
            // to after login, the re-login screen opens with action "logout", and this screen
            // closes unless it is the home screen. The return also skips the spinner reset and
            // stop-refresh event below.
            if (it.is_guest()) {
                ToastUtil.toast(it.message, activity)
                commonX.loginForwardActivity = activity
                AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                if (activity !is HomeActivity) {
                    activity.finish()
                }
                return@subscribe
            }
            if (it.status) {
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == activity && it.data != null) {
                    if (isNeedHideErrorPage && isNeedHideErrorPage) {
                        hideErrorPage()
                    }
                    // For example, data.a = 3 and data.b = 5 turn the first two titles into the
                    // a_ji text followed by （3） and the b_ji text followed by （5）.
                    val data = it.data!!
                    val tabs = viewPagerAdapter.tabs as MutableList<String>

                    tabs[0] = getString(R.string.a_ji) + " （${data.a}）  "
                    tabs[1] = getString(R.string.b_ji) + "  （${data.b}）  "
                    // team_mode is checked again so that index 2 is written only when the
                    // three-tab list was built.
                    if (state.userProfileData.taoke.team_mode == 1){
                        tabs[2] = getString(R.string.team) + "  （${data.c}）  "
                    }
                    viewPagerAdapter.notifyDataSetChanged()
                }
            } else {
                if (isShowToast) {
                    ToastUtil.toast(it.message, activity)
                }
                if (commonX.currentActivity == activity) {
                }
            }
            // This runs for both true and false statuses, so the spinner stops either way.
            MagicBus.post(ActionStopRefresh())
            (findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        }, {
            MagicBus.post(ActionHttpError())
            (findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            // A failure thrown by the doOnNext check above still posts the error event and stops
            // the spinner, but it shows no toast.
            if (it.message != "当前界面已改变") {
                // A failure without a message falls back to the generic net_error text.
                var msg = if (it.message == null) getString(R.string.net_error) else it.message!!
                Log.e("11111111", msg)
                if (isShowToast) {
                    ToastUtil.toast(msg, activity)
                }
            }
        })
        subscription.addInList(activity.subscriptionList)
    }
}
