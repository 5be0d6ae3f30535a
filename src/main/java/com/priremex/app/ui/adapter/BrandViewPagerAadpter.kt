/*
 * Supplies a brand-sale page for a fixed leading tab plus one per entry in state.topList, so page
 * N above 0 maps to topList[N-1]. Titles come from that list or a string resource, replaced by a
 * wordsWu entry when the language setting differs from the literal. When a page becomes primary,
 * its fragment's lazyRefresh runs only once its view has been laid out.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.fragment.BrandSaleFragment

class BrandViewPagerAadpter(var context:Context, fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
  var currentPosition = 0
  override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
    super.setPrimaryItem(container, position, item)
    // The cast holds because getItem only creates BrandSaleFragment instances.
    val fragment = (item as BrandSaleFragment)
    if (fragment.getView() != null) {
      if (ViewCompat.isLaidOut(fragment.getView()!!) && !fragment.getView()!!
              .isLayoutRequested()
      ) {
        fragment.lazyRefresh()
      } else {


        // Until layout finishes, a listener defers the refresh; it removes itself on the first
        // layout change so each registration triggers lazyRefresh once.
        fragment.getView()!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
          override fun onLayoutChange(
              v: View,
              left: Int,
              top: Int,
              right: Int,
              bottom: Int,
              oldLeft: Int,
              oldTop: Int,
              oldRight: Int,
              oldBottom: Int
          ) {
            v.removeOnLayoutChangeListener(this)
            fragment.lazyRefresh()
          }
        })
      }
    }
  }

  override fun getItem(position: Int): Fragment {
    var tid = -1L
    if (position != 0) {
      // Position 3, for example, yields the id of topList[2].
      tid = state.topList[position-1].id
    }
    //第一页没有分类,tid 为 -1L
    return BrandSaleFragment.newInstance(tid)
  }
  override fun getCount(): Int {
    // One more than the list size to make room for the leading page.
    return state.topList.size +1
  }

  override fun getPageTitle(position: Int): CharSequence? {
    return if (position!=0){
      // Names are trimmed before lookup, so a wordsWu key must match the trimmed name.
      if (state.language!="中文（简体）" && state.wordsWu.containsKey(state.topList[position-1].name.trim())){
        state.wordsWu[state.topList[position-1].name.trim()]
      }else{
        state.topList[position-1].name.trim()
      }
    }else{
      if (state.language!="中文（简体）" && state.wordsWu.containsKey(context.getString(R.string.care_choose))){
        state.wordsWu[context.getString(R.string.care_choose)]
      } else{
        context.getString(R.string.care_choose)
      }

    }

  }

}
