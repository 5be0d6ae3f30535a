/*
 * Builds the home screen: a tab strip bound to a category pager, a collapsing header that animates
 * its title icon, a scrolling marquee, a notice badge and a category popup. The category list
 * listTop is shared by reference between the pager adapter and both popup adapters, so every
 * change to it must be followed by notifying all three. initView must run first: it registers with
 * EventBus, builds the adapters, then fetches translations and only after they arrive loads
 * categories, from the preferences cache when present or otherwise from the network. initEvent
 * then wires refresh, header scrolling, click handlers and MagicBus notice events.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionChangeViewPager
import com.priremex.app.actions.ActionHomeRefresh
import com.priremex.app.actions.ActionNoticeArrived
import com.priremex.app.actions.ActionNoticeOpened
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.source.state
import com.priremex.app.ui.activity.TypeActivity
import com.priremex.app.ui.adapter.HomePopLeftAdapter
import com.priremex.app.ui.adapter.HomePopTypeAdapter
import com.priremex.app.ui.adapter.HomeViewPagerAdapter
import com.priremex.app.ui.widget.QuotationDescWindow
import com.priremex.app.util.JsonUtil
import com.priremex.app.util.LocalSpUtil
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class HomeFragment : BaseFragment() {

    /**
     * Reads from listTop, so it is notified after every category load.
     */
    var homePagerAadpter: HomeViewPagerAdapter? = null

    /**
     * The same instance is handed to the pager adapter and both popup adapters and is copied into
     * state.topList, so edits made here show in all of them once they are notified.
     */
    val listTop: MutableList<CategorieData.Categorie> = mutableListOf()

    /**
     * Gets the string "null" when the tab or its text is null, because toString is called on a
     * nullable value.
     */
    var selectedTab = ""

    var adapter: HomePopTypeAdapter? = null
    var adapterLeft: HomePopLeftAdapter? = null
    /**
     * Category whose items the popup's right side shows; it stays null until functionLeft runs, so
     * the "cid" extra can be null.
     */
    var categorie: CategorieData.Categorie? = null
    var quotationDescWindow: QuotationDescWindow? = null
    /**
     * Flipped once in showRiskAreaPopupWindow and once again in the popup's dismiss listener.
     */
    private var isSHowQuotationDescWindow: Boolean = false

    /**
     * Starts as dark_red in initView, is replaced by each ActionChangeViewPager event and is
     * painted onto the header whenever a tab is selected.
     */
    var bgColor = 0

    val function: (CategorieData.Item) -> Unit = {
        startActivity<TypeActivity>("classify" to it.id, "name" to it.name, "cid" to categorie?.id)
    }

    /**
     * Single selection by index: every entry is cleared before one is marked, so exactly one
     * category is selected; an index outside listTop throws.
     */
    val functionLeft: (Int) -> Unit = {
        listTop.forEach {
            it.select = false
        }
        listTop[it].select = true
        adapterLeft?.notifyDataSetChanged()
        categorie = listTop[it]
        quotationDescWindow?.moveToPosition(it)
        adapter?.notifyDataSetChanged()
    }

    companion object {

        fun newInstance() = HomeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    private fun dip2px(dpValue: Int): Int {
        // Example: 79 dp at density 3.0 gives 79 * 3 + 0.5 = 237.5, truncated to 237 px; the 0.5
        // rounds to the nearest pixel.
        val scale = activity!!.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun initView() {
        super.initView()
        home_icon.setImageResource(if (state.language == "中文（简体）") R.mipmap.home_icon else R.mipmap.home_icon_wu)

        // Requires the fragment to be attached, since context!! throws otherwise.
        bgColor = ContextCompat.getColor(context!!, R.color.dark_red)

        // Enables onColorChange and onMarquee; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)

        adapter = HomePopTypeAdapter(activity, listTop, function)
        adapterLeft = HomePopLeftAdapter(activity, listTop, functionLeft)


        homePagerAadpter = HomeViewPagerAdapter(requireActivity(), listTop, childFragmentManager)
        // Keeps up to five pages on each side of the current page alive instead of recreating
        // them.
        view_pager_recommend.offscreenPageLimit = 5
        view_pager_recommend.adapter = homePagerAadpter
        // Tabs take their titles and count from the pager adapter, so they change when the adapter
        // is notified.
        tab_layout_recommend.setupWithViewPager(view_pager_recommend)
        tab_layout_recommend.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Repaints the whole header with bgColor, which makes a color set earlier by
            // onColorChange apply once the user switches tabs.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedTab = tab?.text.toString()
                title_view?.run {
                    setBackgroundColor(bgColor)
                }
                ll_top.setBackgroundColor(bgColor)
                tv_care_select.setBackgroundColor(bgColor)
                collapsingToolbarLayout.setBackgroundColor(bgColor)
                toolbar.setBackgroundColor(bgColor)
            }
        })

        val translations = api.getTranslations()
        val baseActivity = activity as MagicBaseActivity
        baseActivity.showProgressDialog()
        // Work runs on an IO thread and results arrive on the main thread; categories are only
        // requested from doOnNext, so an error before the first emission means no categories load,
        // though the dialog is still dismissed.
        translations
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                getCategoriesData()
            }
            .subscribe({
                baseActivity.dismissProgressDialog()
            }, {
                baseActivity.dismissProgressDialog()
            })
            .addInList(baseActivity.subscriptionList)
    }

    fun getCategoriesData() {
        // A missing or empty cached string takes the network path; anything else is parsed as the
        // cached category array.
        if (TextUtils.isEmpty(LocalSpUtil.getString(state.category_name_sp))) {
            val categories = api.categories
            val baseActivity = activity as MagicBaseActivity
            baseActivity.showProgressDialog()
            categories
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // If data is null, !! throws inside doOnNext; RxJava routes that to the error
                    // callback, which only dismisses the dialog.
                    it.data!!.categories.forEach {
                        listTop.add(it)
                    }
                    if (listTop.isNotEmpty()) {
                        // Preselects the first category so the left list starts with one
                        // highlighted entry.
                        listTop[0].select = true
                    }
                    state.topList.clear()
                    state.topList.addAll(listTop)
                    // Caches the raw category JSON, so later calls take the cached branch and skip
                    // the request.
                    LocalSpUtil.putString(
                        state.category_name_sp,
                        JsonUtil.toString(it.data!!.categories)
                    )
                    homePagerAadpter?.notifyDataSetChanged()
                    adapter?.notifyDataSetChanged()
                    adapterLeft?.notifyDataSetChanged()
                }
                .subscribe({
                    baseActivity.dismissProgressDialog()
                }, {
                    baseActivity.dismissProgressDialog()
                })
                .addInList(baseActivity.subscriptionList)
        } else {
            val name = LocalSpUtil.getString(state.category_name_sp)
            val list = JsonUtil.parseArray(name, CategorieData.Categorie::class.java)
            // Replaces the list contents instead of reassigning, keeping the instance the adapters
            // hold.
            listTop.clear()
            listTop.addAll(list)
            if (listTop.isNotEmpty()) {
                listTop[0].select = true
            }
            state.topList.clear()
            state.topList.addAll(listTop)
            homePagerAadpter?.notifyDataSetChanged()
            adapter?.notifyDataSetChanged()
            adapterLeft?.notifyDataSetChanged()
        }
    }

    fun refresh() {
        // Only broadcasts the event; this fragment has no subscriber for ActionHomeRefresh and
        // does not stop the refresh spinner itself.
        EventBus.getDefault().post(ActionHomeRefresh())
    }

    override fun initEvent() {
        super.initEvent()
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener {
            refresh()
        }
        // Posted so it runs after layout has attached parameters; the casts assume a
        // CoordinatorLayout parent with an AppBarLayout.Behavior and throw otherwise.
        title_view?.post {
            title_view?.run {
                val params = layoutParams
                if (params == null) {
                    return@post
                }

                val behavior = (params as CoordinatorLayout.LayoutParams).behavior

                (behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    // Lets the app bar be dragged directly at all times.
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
                })
            }
        }

        title_view?.run {
            addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                refresh_layout.isEnabled = verticalOffset >= 0
                val absV = Math.abs(verticalOffset)
                val height = ll_title_icon.top
                // The compact toolbar appears once the header has scrolled past the top of
                // ll_search2.
                if (absV >= ll_search2.top)
                    toolbar.visibility = View.VISIBLE
                else
                    toolbar.visibility = View.INVISIBLE

                // Counters the scroll so the icon stays in place; example: top 40 and offset -100
                // give translationY 60.
                if (absV > height) {
                    ll_title_icon.translationY = (absV - height).toFloat()
                } else {
                    ll_title_icon.translationY = 0f
                }
                // The icon shrinks and fades between height and four times height; example: height
                // 40, absV 100 gives alpha and scale (160 - 100) / 160 = 0.375.
                val bottom = height * 4
                when {
                    absV <= bottom && absV >= height -> {
                        val alpha = (bottom.toFloat() - absV) / bottom.toFloat()
                        ll_title_icon.alpha = alpha
                        ll_title_icon.scaleX = alpha
                        ll_title_icon.scaleY = alpha
                    }
                    absV > bottom -> {
                        ll_title_icon.alpha = 1f
                        ll_title_icon.scaleX = 0.5f
                        ll_title_icon.scaleY = 0.5f
                    }
                    else -> {
                        ll_title_icon.alpha = 1f
                        ll_title_icon.scaleX = 1f
                        ll_title_icon.scaleY = 1f
                    }
                }
            })
        }

        // Each click builds a new handler object from the clicked view and this fragment.
        tv_care_select.setOnClickListener { HomeTabSelectClick(it, this).onClick() }
        image_command.setOnClickListener { HomeTransformClick(it, this).onClick() }
        layout_search.setOnClickListener { HomeSearchClick(it, this).onClick() }
        image_home_menu.setOnClickListener { HomeRiskAreaClick(it, this).onClick() }
        layout_notice.setOnClickListener { HomeNoticeClick(it, this).onClick() }
        image_command2.setOnClickListener { HomeTransformClick(it, this).onClick() }
        layout_search2.setOnClickListener { HomeSearchClick(it, this).onClick() }
        // The collapsed bar opens the same notices, without counting a second "notice" event.
        layout_notice2.setOnClickListener { HomeNoticeSilentClick(it, this).onClick() }

        val arrivedActivity = activity as MagicBaseActivity
        // Arrival and opening of notices both just re-evaluate the badge on the main thread.
        MagicBus.toObserverable(ActionNoticeArrived::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                refreshNoticeBarLocal()
            }, {
                it.printStackTrace()
            })
            .addInList(arrivedActivity.subscriptionList)
        val openedActivity = activity as MagicBaseActivity
        MagicBus.toObserverable(ActionNoticeOpened::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                refreshNoticeBarLocal()
            }, {
                it.printStackTrace()
            })
            .addInList(openedActivity.subscriptionList)
    }

    private fun refreshNoticeBarLocal() {
        // Compares the count's string form, so only a value that prints as "0" hides the badge.
        icon_new.visibility =
            if (state.notices.number.toString() == "0") View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColorChange(pager: ActionChangeViewPager) {
        // Repaints immediately only on the first page, but bgColor is stored in every case so
        // later tab selections use it.
        if (view_pager_recommend.currentItem == 0) {
            title_view?.run {
                setBackgroundColor(pager.color)
            }
            ll_top.setBackgroundColor(pager.color)
            tv_care_select.setBackgroundColor(pager.color)
            collapsingToolbarLayout.setBackgroundColor(pager.color)
            toolbar.setBackgroundColor(pager.color)
            collapsingToolbarLayout.setBackgroundColor(pager.color)
        }
        bgColor = pager.color
    }

    /*走马灯*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMarquee(marquee: PortalData.Marquee) {
        // Old items are removed on every event, so each marquee replaces the previous one rather
        // than adding to it.
        viewFlipper.removeAllViews()
        // Shown only when the marquee is enabled, has children, a network token exists and the
        // profile's ws_enabled is not 0; otherwise the strip is hidden.
        if (marquee.enabled && marquee.children.isNotEmpty() && NetSource.token.isNotEmpty() && state.userProfileData.profile.ws_enabled != 0) {
            llViewFlipper.visibility = View.VISIBLE
            marquee.children.forEachIndexed { index, children ->
                val view = View.inflate(context, R.layout.item_view_flipper, null)
                val tv = view.findViewById<View>(R.id.tvTip) as TextView
                val i18n = children.i18n
                // Simplified Chinese uses the item's own text; other languages use the i18n
                // "text_url" entry when present and non-empty, otherwise fall back to the item's
                // text.
                tv.text = when {
                    state.language == "中文（简体）" -> children.text
                    i18n != null && i18n.containsKey("text_url") && !TextUtils.isEmpty(i18n["text_url"]) -> {
                        i18n["text_url"]
                    }
                    else -> children.text
                }
                // The item's index goes to the click handler with the whole marquee.
                tv.setOnClickListener { MarqueeSingleClick(it, this, marquee, index).onClick() }
                viewFlipper.addView(view)
            }

            viewFlipper.setInAnimation(context, R.anim.new_in)
            viewFlipper.setOutAnimation(context, R.anim.new_out)
            viewFlipper.isAutoStart = true
            // Each item stays for 3000 ms before flipping.
            viewFlipper.flipInterval = 3000
            viewFlipper.startFlipping()
        } else {
            llViewFlipper.visibility = View.GONE
        }
    }

    fun showRiskAreaPopupWindow() {
        val location = IntArray(2)
        // The window's height is the screen height minus 79 dp minus the menu icon's y in the
        // window; example: 1920 - 237 - 300 = 1383 px.
        image_home_menu.getLocationInWindow(location)
        // A new window is built on each call, replacing the previous reference, and it reuses the
        // shared adapters.
        quotationDescWindow = QuotationDescWindow(
            context, adapter, adapterLeft,
            commonX.screenHeight - dip2px(79) - location[1]
        )

        // The icon shown depends on the flag before it is toggled below.
        if (isSHowQuotationDescWindow) {
            image_home_menu.setImageResource(R.mipmap.home_setup)
        } else {
            image_home_menu.setImageResource(R.mipmap.fl_close)
        }
        isSHowQuotationDescWindow = !isSHowQuotationDescWindow

        // Restores the icon, flips the flag back and resets the window alpha to fully opaque.
        quotationDescWindow?.setOnDismissListener {
            image_home_menu.setImageResource(R.mipmap.home_setup)
            isSHowQuotationDescWindow = !isSHowQuotationDescWindow
            activity?.window?.attributes?.alpha = 1f
        }
        // Anchored to the tab strip with no offset.
        quotationDescWindow?.showPopupWindow(tab_layout_recommend, 0, 0)

    }
}
