/*
 * Handles a withdraw reply on the main thread, in one of three branches. For a guest, it toasts
 * the message, records the activity in commonX.loginForwardActivity, and opens the relogin screen
 * with action=logout. On a successful status, it confirms the withdrawal, clears the amount field
 * and refreshes the activity. On a failed status, it only toasts the server message. Every branch
 * then posts ActionStopRefresh, stops the swipe spinner and dismisses the progress dialog.
 */
package com.priremex.app.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class ConfirmResultAction<T>(private val activity: MagicBaseActivity
                                      , private val isNeedHideErrorPage: Boolean
                                      , private val parent: ConfirmClickListener) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // The guest check comes first, so status is not read for guests.
        if(responseWrapper.is_guest!!) {
            ToastUtil.toast(responseWrapper.message, activity)
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(
                activity,
                YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            // HomeActivity stays open behind the relogin screen, while any other activity is
            // finished.
            if(activity !is HomeActivity)  {
                activity.finish()
            }
        } else {
            if (responseWrapper.status) {
                if (responseWrapper.data == null) {
                    // Null data is only logged, because the success branch never reads data.
                    NLog.e("okhttp:data is null")
                }
                // Success feedback is shown only if this activity is still on screen.
                if (commonX.currentActivity == activity) { // only while this page is still showing.
                    if (isNeedHideErrorPage) activity.hideErrorPage() // ensure the error page is hided.
                    com.example.lib_base.util.ToastUtil.toast(parent.activity.getString(R.string.withdraw_ok),parent.activity)

                    // Clearing the amount field means the next withdrawal starts with an empty
                    // amount.
                    parent.activity.findViewById<EditText>(R.id.edit_money).setText("")
                    parent.activity.refresh.invoke()
                }
            } else {
                ToastUtil.toast(responseWrapper.message,activity)
                commonX.currentActivity == activity
            }
        }

        // This cleanup runs after every branch, including the guest branch after finish has been
        // called.
        MagicBus.post(ActionStopRefresh())
        (activity as Activity).findViewById<View>(R.id.layout).apply {
            (this as? SwipeRefreshLayout)?.isRefreshing = false
        }
        activity.dismissProgressDialog()
    }
}
