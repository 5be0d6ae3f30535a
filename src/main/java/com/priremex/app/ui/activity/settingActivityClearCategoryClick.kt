/*
 * Clears the three saved category names by writing an empty string to each preference key, then
 * confirms with a toast. It is guarded by the same one-second tap debounce as the other settings
 * handlers.
 */
package com.priremex.app.ui.activity

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.util.LocalSpUtil
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun settingActivityClearCategoryClick(it: View, activity: SettingActivity) {
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) //1秒内重复点击不响应
        return
    else NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = it.id
    ViewX.touchTime = System.currentTimeMillis()
    // The three keys are kept separately, so each must be reset on its own.
    LocalSpUtil.saveString(state.category_name_sp, "")
    LocalSpUtil.saveString(state.category_name_sp_jd, "")
    LocalSpUtil.saveString(state.category_name_sp_pdd, "")
    ToastUtil.toast(activity.getString(R.string.clear_ok),activity)
}
