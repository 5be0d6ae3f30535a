/*
 * Toggles the Xinjiang filter on the items already loaded. Turning it on snapshots the adapter's
 * data into tempAllData and passes the data to checkXinJiang. Turning it off restores both the
 * adapter and goodList from that snapshot. It uses the same one-second ViewX debounce as the Tmall
 * click.
 */
package com.priremex.app.ui.activity

import android.view.View
import com.priremex.app.R
import com.priremex.app.ui.widget.AutoScaleTextView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//点击只看新疆按钮
class TypeActivityXinjiangClick(private val view: View, private val activity: TypeActivity) : () -> Unit {
    override fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        } else {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = this.view.id
            ViewX.touchTime = System.currentTimeMillis()
        }
        //点击只看新疆按钮
        if (activity.is_xinjiang) {
            activity.findViewById<AutoScaleTextView>(R.id.text_xinjiang).textColorResource = R.color.common_text
            activity.findViewById<AutoScaleTextView>(R.id.text_xinjiang).backgroundResource = R.drawable.bg_gray_corner_2

            activity.is_xinjiang = !activity.is_xinjiang
            // The adapter and goodList are both rebuilt from the same snapshot, which keeps them
            // in step.
            activity.adapter.clear()
            activity.adapter.addAll(activity.tempAllData)
            activity.goodList.clear()
            activity.goodList.addAll(activity.tempAllData)
        } else {
            activity.is_xinjiang = !activity.is_xinjiang
            activity.findViewById<AutoScaleTextView>(R.id.text_xinjiang).textColorResource = R.color.white
            activity.findViewById<AutoScaleTextView>(R.id.text_xinjiang).backgroundResource = R.drawable.bg_red_corner_2

            // The snapshot is taken before checkXinJiang runs, so turning the filter off later
            // restores the list as it stands here. The flag is already true by then.
            activity.tempAllData = activity.adapter.getAllData()

            activity.checkXinJiang(activity.adapter.getAllData())
        }
    }
}
