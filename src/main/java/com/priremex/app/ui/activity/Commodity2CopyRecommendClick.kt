/*
 * Copies the recommend text from the header when text_recommend is tapped, confirms with a
 * copy_success toast and stores the text in state.clipTextBySelf. Commodity2ActivityRefreshOther
 * creates one per tap, passing the header view and itself. The activity it exposes as commodity
 * supplies the context. The scope and view arguments are not read.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.source.state

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.app_module.ClipboardManager

internal class Commodity2CopyRecommendClick(
    private val applyView: View,
    private val refreshOther: Commodity2ActivityRefreshOther
) {
    suspend fun invoke(scope: CoroutineScope, view: View?) {
        // Passes the TextView itself to copyInClipboard, where the title action passes a string.
        ClipboardManager(refreshOther.commodity).copyInClipboard(applyView.findViewById<TextView>(R.id.text_recommend))

        ToastUtil.toast(
            refreshOther.commodity.getString(R.string.copy_success),
            refreshOther.commodity
        )

        // Records the text_recommend text as it reads when this runs, after the toast.
        state.clipTextBySelf = applyView.findViewById<TextView>(R.id.text_recommend).text.toString()
    }
}
