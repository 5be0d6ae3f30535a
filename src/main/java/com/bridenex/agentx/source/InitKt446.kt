/*
 * Handles a parsed ResponseWrapper and picks one of three outcomes. A guest response, unless
 * isSearch is set, sends the user to the re-login screen. A status-true response passes data to
 * function. Any other response shows its message and goes to failFunction. Both callbacks run only
 * while thisActivity is still commonX's current activity. After the chosen branch, the same
 * cleanup stops progress and refresh indicators.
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

class InitKt446<T>(
        private val thisActivity: BaseActivity,
        private val isSearch: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<out T>) -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // With isSearch true, a guest response skips the logout and falls through to the status
        // checks.
        if (t.is_guest && !isSearch) {
            // Only this exact message gets a toast before the redirect; other guest responses
            // redirect silently.
            if (t.message == "此账号已在其他设备登录") {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText(t.message)
                toast.show()
            }
            // Registers thisActivity with commonX before launching the re-login screen with extra
            // action=logout.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open underneath; any other activity is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else {
            if (t.status) {
                // A null data is only logged, not rejected; because T is erased, the unchecked
                // cast lets null through to function.
                if (t.data == null) NLog.e("okhttp:data is null")
                @Suppress("UNCHECKED_CAST")
                if (commonX.getCurrentActivity() == thisActivity) function(t.data as T)
            } else {
                // The toast is skipped for a SuperSearchActivity in search mode or when no_toast
                // is set; no_toast is reset here, so it suppresses only one failure.
                if ((thisActivity is SuperSearchActivity
                                && thisActivity.isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                    toast.setText(t.message)
                    toast.show()
                }
                // The toast above still shows even if the user has already left thisActivity; only
                // the callback is skipped.
                if (commonX.getCurrentActivity() == thisActivity) failFunction(t)
            }
        }

        // Cleanup runs after the callback for both success and failure, and for guests too.
        ProgressView.dismissProgress()

        MagicBus.post(ActionStopRefresh())

        // findViewById gives null when the layout lacks this id, and the safe cast ignores views
        // that are not a SwipeRefreshLayout.
        thisActivity.findViewById<View>(R.id.recyler_task_day)?.let {
            (it as? SwipeRefreshLayout)
                    ?.isRefreshing = false
        }
    }
}
