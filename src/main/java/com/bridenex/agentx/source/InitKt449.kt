/*
 * Handles a parsed ResponseWrapper, taking the same steps as InitKt446 but with no isSearch
 * switch. Any guest response sends the user to the re-login screen. A status-true response logs
 * its data and passes it to function. A failed response shows its message and goes to
 * failFunction. Callbacks are made only while thisActivity is still commonX's current activity,
 * and shared cleanup follows in every case.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt449<T>(
        private val thisActivity: BaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<out T>) -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // With no isSearch check, every guest response leads to logout, including those from
        // search screens.
        if (t.is_guest) {
            // Only this exact message is shown as a toast; other guest responses redirect without
            // one.
            if (t.message == "此账号已在其他设备登录") {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText(t.message)
                toast.show()
            }
            // commonX is given thisActivity before the re-login screen opens with action=logout.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept; any other activity finishes after starting the re-login
            // screen.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else {
            if (t.status) {
                // A null data is logged twice, here and in the success log below, and is still
                // passed on through the unchecked cast.
                if (t.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                // The data log above is written even when the callback is skipped because the
                // screen changed.
                if (commonX.getCurrentActivity() == thisActivity)
                    @Suppress("UNCHECKED_CAST")
                    function(t.data as T)
            } else {
                // A SuperSearchActivity in search mode or a set no_toast suppresses the toast;
                // no_toast is then cleared, so it covers only one failure.
                if ((thisActivity is SuperSearchActivity
                                && thisActivity.isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                    toast.setText(t.message)
                    toast.show()
                }
                // The toast may already have appeared even when this callback is skipped.
                if (commonX.getCurrentActivity() == thisActivity)
                    failFunction(t)
            }
        }
        // Shared cleanup for guest, success and failure after the callbacks.
        ProgressView.dismissProgress()

        MagicBus.post(ActionStopRefresh())

        // Nothing happens if the layout has no recyler_task_day view or that view is not a
        // SwipeRefreshLayout.
        thisActivity.findViewById<View>(R.id.recyler_task_day)?.let {
            (it as? SwipeRefreshLayout)
                    ?.isRefreshing = false
        }
    }
}
