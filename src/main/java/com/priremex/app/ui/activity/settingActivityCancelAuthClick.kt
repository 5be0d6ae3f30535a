/*
 * Handles a tap on the authorization row. If an authorization exists, it asks whether to cancel
 * it; otherwise it opens the Taobao authorization dialog.
 */
package com.priremex.app.ui.activity

import android.view.View
import com.priremex.app.source.state
import com.priremex.app.ui.widget.TaobaoAuthDialog
import org.jetbrains.anko.alert
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun settingActivityCancelAuthClick(it: View, activity: SettingActivity) {
    // touchTime is shared with the other settings handlers. Last tap at 5000 ms: a tap at 5600 is
    // ignored (600 < 1000), and one at 6200 runs and resets the clock.
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) //1秒内重复点击不响应
        return
    else NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = it.id
    ViewX.touchTime = System.currentTimeMillis()
    // Any relation_id above zero counts as authorized.
    if (state.userProfileData.profile.relation_id > 0)//解除授权
        activity.alert(CancelAuthDialogBuilder(activity)).show()
    else TaobaoAuthDialog.show(activity)
}
