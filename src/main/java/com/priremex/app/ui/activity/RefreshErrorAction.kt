/*
 * Handles a failed Rx request for one of three screens, and which branch of call runs depends on
 * the constructor that built it. Every branch posts ActionHttpError on MagicBus and stops a
 * SwipeRefreshLayout spinner. Unless the error is the screen-changed abort thrown by
 * RefreshGuardAction, each branch logs or toasts the throwable's message, falling back to the
 * net_error string. The settings branch also dismisses the progress dialog and always toasts,
 * while the other two branches toast only when isShowToast is set.
 */
package com.priremex.app.ui.activity

import android.app.Activity
import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * Error handler of three refreshes: SettingActivity's, RefreshTask's (TypeActivity) and
 * WithdrawRefresh's. The constructor used picks the behaviour.
 */
internal class RefreshErrorAction<T> private constructor(val thisActivity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val isShowToast: Boolean,
                          private val settingActivity: SettingActivity?,
                          val refresh: RefreshTask?,
                          private val parent: WithdrawRefresh?)
    : Action1<Throwable> {

    /**
     * The settings form leaves refresh and parent null, so call falls through to callForSetting.
     */
    constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, settingActivity: SettingActivity) :
            this(thisActivity, isNeedHideErrorPage, true, settingActivity, null, null)

    /**
     * A non-null refresh makes call take the RefreshTask branch, which is checked before parent.
     */
    constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, isShowToast: Boolean, refresh: RefreshTask) :
            this(thisActivity, isNeedHideErrorPage, isShowToast, null, refresh, null)

    /**
     * Only the first WithdrawRefresh is stored as parent, which routes call to callForWithdraw.
     */
    constructor(activity: MagicBaseActivity, isNeedHideErrorPage: Boolean
    , isShowToast: Boolean, parent: WithdrawRefresh, parent1: WithdrawRefresh) :
            this(activity, isNeedHideErrorPage, isShowToast, null, null, parent)

    /**
     * The order of the checks decides the branch when more than one target is set. The first two
     * branches require a non-null throwable because of the !! operator.
     */
    override fun call(throwable: Throwable?) {
        when {
            refresh != null -> callForRefreshTask(throwable!!)
            parent != null -> callForWithdraw(throwable!!, parent)
            else -> callForSetting(throwable)
        }
    }

    private fun callForSetting(throwable: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()

        // The guard's "screen changed" abort is not shown to the user
        if (throwable!!.message != "当前界面已改变") {
            // When the throwable has no message, the net_error string is shown instead.
            ToastUtil.toast(
                throwable.message ?: thisActivity.getString(R.string.net_error), thisActivity
            )
        }
    }

    private fun callForRefreshTask(t: Throwable) {
        //请求失败，系统异常
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            this.isRefreshing = false
        }
        if (t.message != "当前界面已改变") {
            val msg = if (t.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                t.message!!
            }
            Log.e("11111111", msg)
            // The message is logged whatever the value of isShowToast; only the toast is gated by
            // it.
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }
    }

    private fun callForWithdraw(e: Throwable, parent: WithdrawRefresh) {
        val activity = thisActivity
        MagicBus.post(ActionHttpError())
        (activity as Activity).findViewById<View>(R.id.layout).apply {
            (this as? SwipeRefreshLayout)?.isRefreshing = false
        }
        if(e.message != "当前界面已改变") {
            val msg = e.message ?: activity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if(isShowToast) {
                ToastUtil.toast(msg,activity)
            }
        }
        // This runs after the message step, even for the screen-changed abort. It stops the
        // refresh_layout spinner in the parent's activity, with no safe cast around the lookup.
        parent.activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing=false
    }
}
