/*
 * A home screen that shows top-level categories as tabs over a view pager. The categories come
 * from a JSON string cached in LocalSpUtil or, when none is cached, from api.categories, which
 * then writes the cache. listTop is one list shared by reference with the pager adapter and both
 * popup adapters, so every load changes it in place and then notifies all three. Scroll and colour
 * events come through EventBus, which is registered in initView and unregistered in onDestroy.
 * Notice events come through MagicBus subscriptions kept in the host activity's subscriptionList,
 * and the menu button opens a category popup driven by functionLeft and function.
 */
package com.bridenex.agentx.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.tabs.TabLayout
import com.vicpin.krealmextensions.queryFirst
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionChangeViewPager
import com.bridenex.agentx.actions.ActionHomeScroll
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionNoticeArrived
import com.bridenex.agentx.actions.ActionNoticeOpened
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.NoticeItemData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.NoticesActivity
import com.bridenex.agentx.ui.activity.SearchActivity
import com.bridenex.agentx.ui.activity.TransformCommandActivity
import com.bridenex.agentx.ui.activity.TypeActivity
import com.priremex.app.ui.adapter.HomePopLeftAdapter
import com.priremex.app.ui.adapter.HomePopTypeAdapter
import com.bridenex.agentx.ui.adapter.HomeViewPagerAdapter
import com.priremex.app.ui.widget.QuotationDescWindow
import com.bridenex.agentx.util.JsonUtil
import com.bridenex.agentx.util.LocalSpUtil

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

@SuppressLint("SetTextI18n")
class HomeFragment : BaseFragment() {
    /**
     * Built anew on each menu tap in showRiskAreaPopupWindow and null before the first tap, so
     * functionLeft's moveToPosition does nothing until the popup has been opened once.
     */
    var quotationDescWindow: QuotationDescWindow? = null
    /**
     * Flipped once when the menu is tapped and once more when the popup is dismissed; its value
     * before the flip picks the menu icon.
     */
    var isSHowQuotationDescWindow = false
    /**
     * Text of the tab last selected, written only by the tab listener; a null tab becomes the
     * string "null" through toString.
     */
    var selectedTab = ""
    /**
     * Right-hand popup list and, on the next line, the left-hand one; both are built in initView
     * over listTop and handed to each new popup.
     */
    var adapter: HomePopTypeAdapter? = null
    var adapterLeft: HomePopLeftAdapter? = null
    /**
     * The category last picked in functionLeft, null until a pick is made.
     */
    var categorie: CategorieData.Categorie? = null
    /**
     * Children of the selected category, filled with the first category's children on each load
     * and replaced by functionLeft; it is only ever changed in place.
     */
    var list: MutableList<CategorieData.Item> = ArrayList()
    /**
     * The adapters hold this exact instance, so it must be cleared and refilled, never reassigned,
     * or they would keep showing stale data.
     */
    val listTop: MutableList<CategorieData.Categorie> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Colour for the title bar and care button, first set to dark_red in initView and then taken
     * from each ActionChangeViewPager.
     */
    var bgColor: Int = 0

    /**
     * Shows top_view once center_view's top edge reaches the window top or goes past it: a y of
     * -12 or 0 shows it, a y of 40 hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveScrollEvent(scroll: ActionHomeScroll) {
        val location = IntArray(2)
        center_view.getLocationInWindow(location)
        if (location[1] <= 0) {
            top_view.visibility = View.VISIBLE
        } else {
            top_view.visibility = View.GONE
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 79 dp gives 217.25 + 0.5 = 217.75, which
     * becomes 217. It needs an attached activity, or the !! throws.
     */
    fun dip2px(dpValue: Int): Int {
        val scale = activity!!.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * The adapters are built before the categories load, so that the notify calls at the end of
     * either branch reach them.
     */
    override fun initView() {
        super.initView()
        bgColor = ContextCompat.getColor(context!!, R.color.dark_red)
        EventBus.getDefault().register(this)
        adapter = HomePopTypeAdapter(activity, listTop, function)
        adapterLeft = HomePopLeftAdapter(activity, listTop, functionLeft)
        val homeViewPagerAdapter = HomeViewPagerAdapter(listTop, childFragmentManager)
        // Keeps up to five pages on each side of the current one alive, which limits rebuilding
        // when the user swipes across tabs.
        view_pager_recommend.offscreenPageLimit = 5
        view_pager_recommend.adapter = homeViewPagerAdapter
        tab_layout_recommend.setupWithViewPager(view_pager_recommend)
        tab_layout_recommend.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedTab = tab?.text.toString()
                // Every tab selection repaints the title and the care button with the stored
                // bgColor, which applies a colour that onColorChange saved while another page was
                // showing.
                title_view.setBackgroundColor(bgColor);tv_care_select.setBackgroundColor(bgColor)
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {  }
            override fun onTabUnselected(tab: TabLayout.Tab?) {  }
        })
        // The network is used only when the cached string is empty; once a list is cached this
        // method never refreshes it.
        if (TextUtils.isEmpty(LocalSpUtil.getString(state.category_name_sp))) {
            // The cast throws ClassCastException if the host is not a MagicBaseActivity; it is
            // needed for subscriptionList.
            val activity = this.activity as MagicBaseActivity
            api.categories
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here sends the result to the error handler, which treats this exact
                    // message as "user has left" and shows no toast.
                    if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                }.subscribe({
                    // Guest responses go to re-login. The message is shown only for the one
                    // login-conflict text it is compared with.
                    if (it.is_guest) {
                        if (it.message == "此账号已在其他设备登录") Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                            setText(it.message)
                            show()
                        }
                        // Guest accounts are sent to re-login. HomeActivity stays open underneath;
                        // any other host activity is finished. The refresh and progress are reset
                        // before the early return, as at the end of this handler.
                        commonX.loginForwardActivity = activity
                        activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (activity is HomeActivity) {
                        } else {
                            activity.finish()
                        }
                        MagicBus.post(ActionStopRefresh())
                        ProgressView.dismissProgress()
                        return@subscribe
                    }
                    // Even when the data is valid, it is applied only if the same activity is
                    // still current when the result arrives.
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")//若此处data非空,则可在此处获取data
                        if (commonX.currentActivity == activity && it.data != null) {
                            val data = it.data!!
                            listTop.clear()
                            list.clear()
                            listTop.addAll(data.categories)
                            // The first category is preselected; an empty response leaves nothing
                            // selected and list empty.
                            if (listTop.isNotEmpty()) {
                                listTop[0].select = true
                                list.addAll(listTop[0].children)
                            }
                            state.topList.clear()
                            // state.topList receives the same category objects, so select flags
                            // changed later are visible through it too.
                            state.topList.addAll(listTop);homeViewPagerAdapter.notifyDataSetChanged()
                            adapter?.notifyDataSetChanged()
                            adapterLeft?.notifyDataSetChanged()
                            // Writing the cache makes the next initView take the offline branch
                            // below.
                            LocalSpUtil.saveString(state.category_name_sp, JsonUtil.parseObjToString(data.categories))
                        }
                    } else {//默认不做处理,视情况提示用户
                        // A false status shows the server message as a toast; the UI reset below
                        // still runs.
                        Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                            setText(it.message)
                            show()
                        }
                        if (commonX.currentActivity == activity) {
                        }
                    }
                    //恢复一些UI状态值
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.setRefreshing(false)
                    // These reset steps run on every path that does not return early, so a
                    // pull-to-refresh spinner never stays on.
                    ProgressView.dismissProgress()
                }, {
                    //恢复一些UI状态值
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.setRefreshing(false)
                    ProgressView.dismissProgress()
                    val inUi = it.message != "当前界面已改变"
                    // Any host-resolution failure shows the network toast and returns before the
                    // NLog line at the end.
                    if (it.message?.contains("Unable to resolve host") == true) {
                        Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                            setText("网络不顺畅，请稍后重试")
                            show()
                        }
                        return@subscribe
                    } else when (it.message) {
                        "当前界面已改变" -> {}
                        "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                            Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                                setText("网络不顺畅，请稍后重试")
                                show()
                            }
                        }
                        else -> {
                            // Other failures show the same network toast and are also written to
                            // Log.e.
                            Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                                setText("网络不顺畅，请稍后重试")
                                show()
                            }
                            Log.e("网络故障", it.message.toString())
                        }
                    }
                    // Logs the message and cause for every error except the host-resolution case.
                    NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                }).addInList(activity.subscriptionList)
        } else {
            // The cached path repeats the network path's list setup without touching the cache.
            val string = LocalSpUtil.getString(state.category_name_sp)
            val data = JsonUtil.parseArray(string, CategorieData.Categorie::class.java)
            listTop.clear()
            list.clear()
            listTop.addAll(data)
            if (listTop.isNotEmpty()) {
                listTop[0].select = true
                list.addAll(listTop[0].children)
            }
            state.topList.clear()
            state.topList.addAll(listTop);homeViewPagerAdapter.notifyDataSetChanged()
            adapter?.notifyDataSetChanged()
            adapterLeft?.notifyDataSetChanged()
        }

    }

    /**
     * Each click handler checks one global ViewX.touchTime, so the debounce spans different views:
     * a tap on search at 1000 ms and a tap on the menu at 1300 ms ignores the second tap, because
     * 300 is less than 500.
     */
    override fun initEvent() {
        super.initEvent()
        tv_care_select.onClick {
            // ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);ViewX.touchViewId = tv_care_select.id;ViewX.touchTime = System.currentTimeMillis()
            val tab = tab_layout_recommend.getTabAt(0);tab?.select()
        }
        image_command.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);ViewX.touchViewId = image_command.id;ViewX.touchTime = System.currentTimeMillis()
            requireActivity().startActivity<TransformCommandActivity>()
        }
        layout_search.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);ViewX.touchViewId = layout_search.id;ViewX.touchTime = System.currentTimeMillis()
            requireActivity().startActivity<SearchActivity>()
        }
        image_home_menu.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);ViewX.touchViewId = image_home_menu.id;ViewX.touchTime = System.currentTimeMillis()
            showRiskAreaPopupWindow()
        }
        layout_notice.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);ViewX.touchViewId = layout_notice.id;ViewX.touchTime = System.currentTimeMillis()
            // Without a token the user goes to re-login; otherwise the first stored NoticeItemData
            // decides notice_type, or 0 when none is stored.
            if (NetSource.token.isEmpty()) {
                requireActivity().startActivity<YuFaDanReLoginActivity>("action" to "logout")
            } else {
                val noitem = NoticeItemData().queryFirst()
                val int = noitem?.type ?: 0
                requireActivity().startActivity<NoticesActivity>("notice_type" to int)
            }
        }
        // These subscriptions live in the activity's list, not the fragment's, so they end with
        // that list's clearing rather than with this fragment.
        val arrivedActivity = activity as MagicBaseActivity
        MagicBus.toObserverable(ActionNoticeArrived::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                        refreshNoticeBarLocal()
                },
                    { NLog.e("onAction_", "${it.message}——【原因】——${it.cause}") })
            .addInList(arrivedActivity.subscriptionList)
        val openedActivity = activity as MagicBaseActivity
        MagicBus.toObserverable(ActionNoticeOpened::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                        refreshNoticeBarLocal()
                },
                    { NLog.e("onAction_", "${it.message}——【原因】——${it.cause}") })
            .addInList(openedActivity.subscriptionList)
    }

    /**
     * The badge is hidden only when the notice count prints as "0".
     */
    private fun refreshNoticeBarLocal() {
        icon_new.visibility = if (state.notices.number.toString() == "0") View.GONE else View.VISIBLE
    }

    /**
     * Only EventBus is released here; the MagicBus subscriptions stay with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColorChange(pager: ActionChangeViewPager) {
        // Only the first page repaints right away; on other pages the colour is stored and applied
        // by the tab listener at the next selection.
        if (view_pager_recommend.currentItem == 0) {
            title_view.setBackgroundColor(pager.color);tv_care_select.setBackgroundColor(pager.color)
            bgColor = pager.color
        } else bgColor = pager.color
    }

    /**
     * The tapped child category. "cid" is the category last picked in functionLeft, and it is
     * null until one has been picked.
     */
    val function: (CategorieData.Item) -> Unit = { item ->
        requireActivity().startActivity<TypeActivity>(
                "classify" to item.id,
                "name" to item.name,
                "cid" to categorie?.id
        )
    }
    /**
     * Clears every select flag, marks the picked category and refreshes both popup lists. A
     * position outside listTop throws IndexOutOfBoundsException.
     */
    val functionLeft: (Int) -> Unit = { position ->
        for (categorie in listTop) {
            categorie.select = false
        }
        listTop[position].select = true;adapterLeft?.notifyDataSetChanged()
        categorie = listTop[position]
        quotationDescWindow?.moveToPosition(position)
        list.clear()
        list.addAll(listTop[position].children)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The popup height is the screen height minus 79 dp minus the menu icon's y in the window. For
     * example, a 2000 px screen at density 3 with y = 100 gives 2000 − 237 − 100 = 1663.
     */
    private fun showRiskAreaPopupWindow() {
        val location = IntArray(2)
        image_home_menu.getLocationInWindow(location)
        val y = location[1]
        quotationDescWindow = QuotationDescWindow(context, adapter, adapterLeft, (commonX.screenHeight - dip2px(79) - y))
        // The icon is chosen from the flag before it is flipped: the close icon while the popup
        // opens, and the setup icon otherwise.
        if (isSHowQuotationDescWindow) {
            image_home_menu.imageResource = R.mipmap.home_setup
        } else {
            image_home_menu.imageResource = R.mipmap.fl_close
        }
        isSHowQuotationDescWindow = !isSHowQuotationDescWindow
        // Dismissing the popup resets the icon, flips the flag back and restores the window alpha
        // to fully opaque.
        quotationDescWindow?.setOnDismissListener {
            image_home_menu.imageResource = R.mipmap.home_setup
            isSHowQuotationDescWindow = !isSHowQuotationDescWindow
            activity?.window?.attributes?.alpha = 1.toFloat()
        }
        quotationDescWindow?.showPopupWindow(tab_layout_recommend, 0, 0)
    }

    companion object {
        /**
         * Returns a fresh instance with no arguments; all state is loaded in initView.
         */
        fun newInstance(): HomeFragment = HomeFragment()
    }
}
