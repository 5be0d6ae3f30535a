/*
 * Hosts a tabbed business page made of a ViewPager filled by BusinessPagerAdapter with child
 * fragments, a TabLayout with custom tab views, a swipe-to-refresh wrapper and a header image.
 * Refresh requests and results travel over the default EventBus: pulling to refresh and each
 * onResume post an ActionBusinessRefresh, and receiveRefresh stops the spinner when an action with
 * isEnd arrives. TaskData events decide whether the header image shows and where its click leads.
 * The fragment is registered with EventBus between onCreateView and onDestroyView, and initView
 * and initEvent read views through requireView, so they need the view to exist.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.example.lib_base.ui.commonView.ViewPgSwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionBusinessRefresh
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.adapter.BusinessPagerAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BusinessFragment : BaseFragment() {
    /**
     * Header image and its container, both null until initHeader runs; showUpgrade reaches them
     * with ?. so a TaskData event before then leaves them untouched.
     */
    private var img_tuan_zhang: ImageView? = null
    private var llImg: LinearLayout? = null

    companion object {
        fun newInstance(): BusinessFragment {
            return BusinessFragment()
        }
    }

    /**
     * Built on first use with childFragmentManager, so the pages are child fragments of this
     * fragment; initView uses it for both the pager and the tab views, and lazy keeps both on one
     * instance.
     */
    private val businessPagerAdapter: BusinessPagerAdapter by lazy {
        BusinessPagerAdapter(
            childFragmentManager
        )
    }

    /**
     * Only broadcasts a request; this class does no reloading itself and reacts only to the
     * returned action in receiveRefresh, which clears the spinner when isEnd is set.
     */
    fun refresh() {
        EventBus.getDefault().post(ActionBusinessRefresh())
    }

    override fun initView() {
        super.initView()
        // The spinner cycles through these four colours while refreshing.
        requireView().findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout).setColorSchemeColors(
            Color.RED,
            Color.YELLOW,
            Color.BLUE,
            Color.GREEN
        )
        requireView().findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener {
                refresh()
            }

        initHeader()

        // The adapter must be on the pager before setupWithViewPager, which builds one tab per
        // adapter page; only then does tabCount below match the pages.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = businessPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .setupWithViewPager(requireView().findViewById(R.id.view_pager))
        // Replaces each tab's default view with the adapter's layout, styled by isSelected at
        // creation; the listener below restyles these custom views, and tabs without one are
        // skipped by ?.let.
        for (position in 0 until requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)
                ?.let { tabItem ->
                    tabItem.customView =
                        businessPagerAdapter.getTabView(position, requireActivity(), tabItem.isSelected)
                }
        }
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {

                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {

                }

                // On every selection all tabs are restyled, not just the changed one: the first
                // tab shows its rl_new block and every other tab shows rl_bussiness, rl_task_day
                // is hidden on all, and within the shown block the plain text appears when
                // unselected and the _select layout when selected. Example with three tabs and tab
                // 2 chosen: tab 0 shows tv_new, tab 1 shows tv_bussiness, tab 2 shows
                // ll_bussiness_select.
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    for (positionSelect in 0 until requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount) {
                        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(positionSelect)
                            ?.customView?.let { itemView ->
                                when (positionSelect) {
                                    0 -> {
                                        itemView.findViewById<RelativeLayout>(R.id.rl_new).visibility =
                                            View.VISIBLE
                                        itemView.findViewById<RelativeLayout>(R.id.rl_task_day).visibility =
                                            View.GONE
                                        itemView.findViewById<RelativeLayout>(R.id.rl_bussiness).visibility =
                                            View.GONE

                                        itemView.findViewById<TextView>(R.id.tv_new).visibility =
                                            if (requireView().findViewById<TabLayout>(R.id.tab_layout)
                                                    .getTabAt(positionSelect)!!.isSelected
                                            ) View.GONE else View.VISIBLE
                                        itemView.findViewById<LinearLayout>(R.id.ll_task_new_select).visibility =
                                            if (requireView().findViewById<TabLayout>(R.id.tab_layout)
                                                    .getTabAt(positionSelect)!!.isSelected
                                            ) View.VISIBLE else View.GONE
                                    }
                                    else -> {
                                        itemView.findViewById<RelativeLayout>(R.id.rl_new).visibility =
                                            View.GONE
                                        itemView.findViewById<RelativeLayout>(R.id.rl_task_day).visibility =
                                            View.GONE
                                        itemView.findViewById<RelativeLayout>(R.id.rl_bussiness).visibility =
                                            View.VISIBLE

                                        itemView.findViewById<TextView>(R.id.tv_bussiness).visibility =
                                            if (requireView().findViewById<TabLayout>(R.id.tab_layout)
                                                    .getTabAt(positionSelect)!!.isSelected
                                            ) View.GONE else View.VISIBLE
                                        itemView.findViewById<LinearLayout>(R.id.ll_bussiness_select).visibility =
                                            if (requireView().findViewById<TabLayout>(R.id.tab_layout)
                                                    .getTabAt(positionSelect)!!.isSelected
                                            ) View.VISIBLE else View.GONE
                                    }
                                }
                            }
                    }
                }

            })
        // Asks for the first tab as the starting page, after the listener above is in place.
        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.select()
    }

    override fun onResume() {
        super.onResume()
        // A refresh request goes out each time the fragment resumes, not only on pull;
        // receiveRefresh clears the spinner only if the action's isEnd is true.
        EventBus.getDefault().post(ActionBusinessRefresh(false, true))
    }

    private fun initHeader() {
        // Both views are looked up inside ll_header; the image container starts visible only when
        // the profile's ws_enabled is non-zero, and showUpgrade may change that later.
        img_tuan_zhang = requireView().findViewById<LinearLayout>(R.id.ll_header).findViewById(R.id.img)
        llImg = requireView().findViewById<LinearLayout>(R.id.ll_header).findViewById(R.id.ll_img)
        llImg?.visibility =
            if (state.userProfileData.profile.ws_enabled != 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    override fun initEvent() {
        super.initEvent()
        // verticalOffset is 0 when the app bar is fully expanded and negative once it scrolls up,
        // e.g. -120; pull-to-refresh is enabled only at 0, so a downward drag while the bar is
        // collapsed does not start a refresh.
        requireView().findViewById<AppBarLayout>(R.id.layout_appbar).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val show = verticalOffset >= 0
                if (show) {
                    requireView().findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout).isEnabled = true
                } else if (!show) {
                    requireView().findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout).isEnabled = false
                }
            }

        })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered for as long as the view lives, until the matching unregister in
        // onDestroyView; a view made again registers again.
        EventBus.getDefault().register(this)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_business, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it changes views. The image container shows only when both
     * the event's show_team_upgrade and the profile's ws_enabled allow it; each event also sets a
     * new click handler that captures this event's team_upgrade_url.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showUpgrade(data: TaskData) {
        if (data.show_team_upgrade && state.userProfileData.profile.ws_enabled != 0) {
            llImg?.visibility = View.VISIBLE
        } else {
            llImg?.visibility = View.GONE
        }
        img_tuan_zhang?.let { imageView ->
            imageView.onClick {
                // Ignore clicks that come within one second of the previous one
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = imageView.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // The target address is written to shared state before the activity starts;
                    // the intent carries only the "from" extra.
                    state.url = data.team_upgrade_url
                    requireActivity().startActivity<CommonWebViewActivity>(Pair("from", "升级团长"))
                }
            }
        }
    }

    /**
     * 刷新成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveRefresh(action: ActionBusinessRefresh) {
        // Requests such as the one from refresh() arrive here too, since the fragment subscribes
        // to the same type it posts; only an action with isEnd set stops the spinner.
        if (action.isEnd) {
            requireView().findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        }
    }

}
