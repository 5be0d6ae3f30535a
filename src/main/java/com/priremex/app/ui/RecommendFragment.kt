/*
 * Builds a recommendation screen whose tab strip is bound to a pager of four pages, and wires a
 * search bar and a command icon that open other activities. Both setup steps return early while
 * NetSource.token is empty, and refresh runs them again. Selecting a tab reports an event for its
 * position, records its text and bolds only that tab's custom title. Both buttons share one-second
 * click suppression through the global ViewX.touchTime.
 */
package com.priremex.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.base.BaseFragment
import com.priremex.app.ui.activity.SearchActivity
import com.priremex.app.ui.activity.TransformCommandActivity
import com.priremex.app.ui.adapter.RecommendViewPagerAdapter
import com.priremex.app.ui.widget.AutoScaleTextView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RecommendFragment : BaseFragment() {

    companion object {
        fun newInstance() =
            RecommendFragment()
    }

    private lateinit var viewModel: RecommendViewModel
    /**
     * Text of the most recently selected tab as TabLayout reports it; empty until the first
     * selection.
     */
    var selectedTab = ""

    /**
     * Repeats view and click setup, so a screen first shown without a token can be filled in later
     * without being recreated.
     */
    fun refresh(){
        initView()
        initEvent()
    }

    override fun initView() {
        super.initView()
        // With no token the pager gets no adapter, so the tab strip stays empty.
        if (NetSource.token.isEmpty()){
            return
        }

        // Order must match pushTabEvent positions; the four spaces on each side widen each label.
        val titles =  arrayOf(
            "    "+getString(R.string.jtd)+"    ",
            "    "+getString(R.string.wx_pyq)+"    ",
            "    "+getString(R.string.material)+"    ",
            "    "+getString(R.string.team_buy)+"    ")

        val adapter = RecommendViewPagerAdapter(childFragmentManager,titles)
        // A limit of 5 is above the four pages, so every page stays alive once created.
        requireView().findViewById<ViewPager>(R.id.view_pager_recommend).offscreenPageLimit = 5
        requireView().findViewById<ViewPager>(R.id.view_pager_recommend).adapter = adapter

        // Tabs are created here from the adapter's pages; tabCount is zero before this call, so
        // the custom-view loop must come after it.
        requireView().findViewById<TabLayout>(R.id.tab_layout_recommend).setupWithViewPager(requireView().findViewById(R.id.view_pager_recommend))

        // Each tab's custom view must contain R.id.title_tv, which the bolding loop looks up.
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.tab_layout_recommend).tabCount) {
            requireView().findViewById<TabLayout>(R.id.tab_layout_recommend).getTabAt(i)?.customView = adapter.getTabView(i,requireActivity())
        }

        requireView().findViewById<TabLayout>(R.id.tab_layout_recommend).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            // Reselecting reports the event again but leaves selectedTab and bolding unchanged.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    pushTabEvent(it.position)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    pushTabEvent(it.position)
                    selectedTab = it.text.toString()
                }
                // Bold only the title of the selected tab
                for (i in 0 until requireView().findViewById<TabLayout>(R.id.tab_layout_recommend).tabCount) {
                    requireView().findViewById<TabLayout>(R.id.tab_layout_recommend).getTabAt(i)?.customView?.apply {
                        if (requireView().findViewById<TabLayout>(R.id.tab_layout_recommend).getTabAt(i)!!.isSelected) {
                            findViewById<AutoScaleTextView>(R.id.title_tv).paint.isFakeBoldText = true
                        } else {
                            findViewById<AutoScaleTextView>(R.id.title_tv).paint.isFakeBoldText = false
                        }
                    }

                }
            }

            // Nothing is needed here because the loop in onTabSelected clears bold on every
            // unselected tab.
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Position 0 sends team_jingtui, position 1 sends team_pengyouquan, and any other position,
     * including 2 and 3, sends team_sucai.
     */
    private fun pushTabEvent(position: Int){
        when(position){
            0 ->{
                pushEvent("team_jingtui")
            }
            1 ->{
                pushEvent("team_pengyouquan")
            }
            else ->{
                pushEvent("team_sucai")
            }
        }

    }


    override fun initEvent() {
        super.initEvent()
        // Without a token neither button gets a click handler.
        if (NetSource.token.isEmpty()){
            return
        }
        val layoutSearch = requireView().findViewById<LinearLayout>(R.id.layout_search)
        layoutSearch.onClick {
            // Ignore clicks that come within a second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // touchTime is shared, so one button's click also blocks the other: search at
                // 10,000 ms and command at 10,600 ms gives 600 < 1000, so the second click is
                // ignored.
                ViewX.touchViewId = layoutSearch.id
                ViewX.touchTime = System.currentTimeMillis()
                // An empty array starts the activity with no intent extras.
                AnkoInternals.internalStartActivity(requireActivity(), SearchActivity::class.java, emptyArray())
            }
        }

        val imageCommand = requireView().findViewById<ImageView>(R.id.image_command)
        imageCommand.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = imageCommand.id
                ViewX.touchTime = System.currentTimeMillis()
                AnkoInternals.internalStartActivity(requireActivity(), TransformCommandActivity::class.java, emptyArray())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View?{
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.recommend_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same instance survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(RecommendViewModel::class.java)
    }

}
