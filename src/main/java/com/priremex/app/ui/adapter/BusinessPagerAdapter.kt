/*
 * Backs a two-page pager: position 0 is a TaskNewFragment and any other position a
 * BusinessArticleFragment, with getCount fixed at tab_count. getTabView builds a tab view for a
 * position from one shared layout by showing that position's section and hiding the rest, and
 * switches between a plain label and a selected layout according to isSelect.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.priremex.app.R
import com.priremex.app.ui.fragment.BusinessArticleFragment
import com.priremex.app.ui.fragment.TaskNewFragment

import org.jetbrains.anko.find

class BusinessPagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
  val tab_count = 2

  /**
   * Only delegates to the base implementation and adds no behaviour.
   */
  override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
    super.setPrimaryItem(container, position, item)
  }

  /**
   * A new fragment is created on each call; FragmentStatePagerAdapter decides when to call this.
   */
  override fun getItem(position: Int): Fragment {
    var fragment: Fragment
    if (position != 0) {
      fragment =  BusinessArticleFragment.newInstance()
    } else {
      fragment =  TaskNewFragment.newInstance()
    }
    return fragment
  }

  override fun getCount(): Int {
    return tab_count
  }

  // 自定义tab view
  fun getTabView(position: Int, context: Context, isSelect: Boolean): View {
    // Inflated with a null root, so layout params declared on the layout's root element are not
    // applied.
    var view = LayoutInflater.from(context).inflate(R.layout.item_view_bussiness_tab, null)
    when (position) {
      0 -> {
        view.find<RelativeLayout>(R.id.rl_new).visibility = View.VISIBLE
        view.find<RelativeLayout>(R.id.rl_task_day).visibility = View.GONE
        view.find<RelativeLayout>(R.id.rl_bussiness).visibility = View.GONE
        // The plain label and the selected layout are mutually exclusive, so exactly one shows for
        // any isSelect.
        view.find<TextView>(R.id.tv_new).visibility = if (!isSelect) View.VISIBLE else View.GONE
        view.find<LinearLayout>(R.id.ll_task_new_select).visibility = if (isSelect) View.VISIBLE else View.GONE
      }
      else -> {
        // Every position other than 0 gets the business section; rl_task_day stays hidden in both
        // branches.
        view.find<RelativeLayout>(R.id.rl_new).visibility = View.GONE
        view.find<RelativeLayout>(R.id.rl_task_day).visibility = View.GONE
        view.find<RelativeLayout>(R.id.rl_bussiness).visibility = View.VISIBLE
        view.find<TextView>(R.id.tv_bussiness).visibility = if (!isSelect) View.VISIBLE else View.GONE
        view.find<LinearLayout>(R.id.ll_bussiness_select).visibility = if (isSelect) View.VISIBLE else View.GONE
      }
    }
    return view
  }

}
