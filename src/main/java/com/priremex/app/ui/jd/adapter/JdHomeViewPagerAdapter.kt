/*
 * Shows one fixed leading page followed by one page per category, and builds the titles and custom
 * tab views for them. Position 0 goes to JbHomeTabOneFragment with eliteIdFirst, and every later
 * position p goes to list[p - 1] with eliteId. getItem, getCount and getPageTitle all share this
 * one-page offset. A title is replaced by its entry in state.wordsWu when the language is not
 * simplified Chinese and such an entry exists.
 */
package com.priremex.app.ui.jd.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.priremex.app.R
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.state
import com.priremex.app.ui.jd.fragment.JbHomeTabOneFragment
import com.priremex.app.ui.jd.fragment.JdHomeTabFragment

/**
 * fm is force-unwrapped, so passing a null FragmentManager throws as soon as the adapter is built.
 */
class JdHomeViewPagerAdapter(
    val context: Context,
    val list: List<CategorieData.Categorie> = emptyList(),
    private val eliteIdFirst: String,
    private val eliteId: String,
    fm: FragmentManager?
) : FragmentStatePagerAdapter(fm!!) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                JbHomeTabOneFragment.newInstance(eliteIdFirst)
            }
            else -> {

                // Example: position 3 reads list[2]; because positions stop at list.size, the
                // index stays in range.
                val id = list[position - 1].id
                JdHomeTabFragment.newInstance(id, eliteId)
            }
        }
    }

    // the first page comes before the categories in the list
    override fun getCount(): Int {
        return list.size+1
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return when (position) {
            0 -> {
                if (state.language != "中文（简体）" && state.wordsWu.containsKey(context.getString(R.string.care_choose))) {
                    state.wordsWu[context.getString(R.string.care_choose)]
                } else {
                    context.getString(R.string.care_choose)
                }
            }
            else -> {
                // The trimmed category name is the lookup key, and with no matching entry the
                // trimmed name itself is shown.
                if (state.language != "中文（简体）" && state.wordsWu.containsKey(list[position-1].name.trim())) {
                    state.wordsWu[list[position-1].name.trim()]
                } else {
                    list[position-1].name.trim()
                }
            }


        }
    }

    /**
     * Selection changes only the weight (bold or default) and the colour (red or common text); the
     * text itself comes from getPageTitle.
     */
    fun getTabView(position: Int, context: Context, isSelected: Boolean): View {
        val v = LayoutInflater.from(context).inflate(R.layout.text_view_tab_self, null)
        val textView: TextView = v.findViewById(R.id.textTitle)
        textView.text = getPageTitle(position)
        textView.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT //设置字体
        textView.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.red else R.color.common_text))
        return v
    }

}
