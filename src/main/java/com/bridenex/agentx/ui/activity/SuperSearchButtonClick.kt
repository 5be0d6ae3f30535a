/*
 * Search button handler for the super search screen. After the shared 500 ms debounce, it reads
 * the edit box, rejects empty input with a toast, and otherwise stores the keyword in state and
 * calls the activity's search.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.bridenex.agentx.R
import com.priremex.app.source.state
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SuperSearchButtonClick(val view: View, val activity: SuperSearchActivity) {
   fun onSingleClick() {
        // Example: a tap 300 ms after the last accepted click returns here without touching
        // touchTime, so the window still counts from that earlier click.
        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        // The time is stored before the empty check, so a rejected empty search still blocks
        // another tap for 500 ms.
        ViewX.touchTime = System.currentTimeMillis()
        // An empty box shows a prompt and stops. Text of only spaces still passes this check.
        if (activity.findViewById<EditText>(R.id.edit).text.toString().length == 0) {
            val toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
            toast.setText("请输入搜索内容")
            toast.show()
            return
        }
        // The keyword is saved to state first, then the same text is searched.
        state.searchKeyword = activity.findViewById<EditText>(R.id.edit).text.toString()
        activity.search(activity.findViewById<EditText>(R.id.edit).text.toString())
    }

}
