/*
 * Handles a parsed ResponseWrapper with the same branching as InitKt446. A guest response, unless
 * isSearch is set, triggers logout. A status-true response passes data to function. A failure
 * shows a toast and calls failFunction. Callbacks are gated on thisActivity still being commonX's
 * current activity. The one difference is the cleanup, which clears refreshing on
 * recycler_product_detail_sns instead of recyler_task_day.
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

class InitKt45<T>(
        private val thisActivity: BaseActivity,
        private val isSearch: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<out T>) -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // When isSearch is true, a guest response is treated like a normal one and reaches the
        // status checks.
        if (t.is_guest && !isSearch) {
            // This exact message alone is toasted before the redirect.
            if (t.message == "此账号已在其他设备登录") {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText(t.message)
                toast.show()
            }
            // Hands thisActivity to commonX, then opens the re-login screen with action=logout.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only a HomeActivity survives the redirect; any other activity is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else {
            if (t.status) {
                // A null data is only logged; the erased unchecked cast passes null on to function
                // unchanged.
                if (t.data == null) NLog.e("okhttp:data is null")
                if (commonX.getCurrentActivity() == thisActivity)
                    @Suppress("UNCHECKED_CAST")
                    function(t.data as T)
            } else {
                // The toast is skipped for a SuperSearchActivity in search mode or when no_toast
                // is set; clearing no_toast makes the suppression last for one failure only.
                if ((thisActivity is SuperSearchActivity
                                && thisActivity.isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                    toast.setText(t.message)
                    toast.show()
                }
                // The callback is skipped once the user has left thisActivity, but the toast above
                // is not.
                if (commonX.getCurrentActivity() == thisActivity)
                    failFunction(t)
            }
        }
        // Runs after both success and failure callbacks, and after the guest redirect.
        ProgressView.dismissProgress()

        MagicBus.post(ActionStopRefresh())

        // The safe call and safe cast make this a no-op when the view is absent or is not a
        // SwipeRefreshLayout.
        thisActivity.findViewById<View>(R.id.recycler_product_detail_sns)?.let {
            (it as? SwipeRefreshLayout)
                    ?.isRefreshing = false
        }
    }
}
