package com.bridenex.agentx.source

import android.app.Activity
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class ResponseAction2<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
): Action1<ResponseWrapper<out T?>>{
    /**
     * Handles a parsed response. Guest sessions go to re-login; every other outcome ends by
     * clearing refresh and progress UI.
     */
    override fun call(bean: ResponseWrapper<out T?>?) {
        if (bean!!.is_guest) {
            if (bean.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, bean.message, Toast.LENGTH_SHORT).show()
            }



            // Remembers this screen before opening re-login with action=logout. HomeActivity stays
            // open, and other screens finish.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity?
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) thisActivity.finish()
            // The guest path returns before the stop-refresh post, so the refresh and progress UI
            // are left as they are.
            return
        }
        if (bean.status) {
            if (bean.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + bean.data)
            // Callbacks run only while this screen is still current. The toast and UI reset happen
            // either way.
            if (commonX.currentActivity == thisActivity) function(bean.data!!)
        } else {
            Toast.makeText(thisActivity, bean.message, Toast.LENGTH_SHORT).show()
            if (commonX.currentActivity == thisActivity) failFunction()
        }

        MagicBus.post(ActionStopRefresh())


        val refreshLayout = (thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        if (refreshLayout != null) {
            refreshLayout.isRefreshing = false
        }
        ProgressView.dismissProgress()

    }
}
