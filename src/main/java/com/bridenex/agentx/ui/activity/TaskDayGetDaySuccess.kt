/*
 * Handles a parsed pick-task response in three ways. A guest flag sends the user to re-login. A
 * true status shows the success result dialog and reloads the list. A false status may toast, then
 * shows the failure dialog and reloads. The dialog and reload happen only while this activity is
 * still current, and each non-guest path ends by dismissing the progress view and posting
 * ActionStopRefresh.
 */
package com.bridenex.agentx.ui.activity

import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.TaskResultDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TaskDayGetDaySuccess<T>(private val thisActivity:BaseActivity,private val isShow:Boolean,private val outer:TaskDayActivity): Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // The guest branch returns early, so the cleanup at the end does not run on this path.
        if (it.is_guest) {
            if (it.message == "此账号已在其他设备登录") {
                thisActivity.toast(it.message)
            }
            // Records where to return after login; a HomeActivity is kept alive, and any other
            // screen is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (it.status) {
            if (it.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            if (commonX.currentActivity == thisActivity) {
                // PARAM true selects the success variant of the dialog; refresh then reloads the
                // tasks so the picked task's new state shows.
                TaskResultDialog().apply { arguments = Bundle().apply { putBoolean(TaskResultDialog.PARAM, true) } }.show(outer.supportFragmentManager,"")
                outer.refresh()
            }
        } else {
            // `&&` binds tighter than `||`, so this reads (search screen that is searching) or
            // `no_toast`; a set `no_toast` suppresses one toast and is then cleared.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                // TaskDayActivity passes `isShow` false, so from that screen the server message is
                // never toasted here.
                if (isShow)  thisActivity.toast(it.message)
            }
            if (commonX.currentActivity == thisActivity) {
                // PARAM false selects the failure variant of the same dialog, and the list is
                // still reloaded.
                TaskResultDialog().apply { arguments = Bundle().apply { putBoolean(TaskResultDialog.PARAM, false) } }.show(outer.supportFragmentManager,"")
                outer.refresh()
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }

    }
}
