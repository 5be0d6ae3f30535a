package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * Always dismisses the progress dialog, stops refreshing and clears the swipe spinner, whatever
 * the error.
 */
class CommandDataErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean, private val functor: (CommandData) -> Unit
) : Action1<Throwable?> {


    /**
     * Repeats the result path's cleanup, so the spinner and refresh indicator stop on errors too.
     */
    override fun call(e: Throwable?) {
        thisActivity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())
        // This one message shows no toast, and a null message falls back to the generic network
        // error.
        // The guard's screen-changed throwable is expected, so no toast is shown. A null message
        // falls back to net_error.
        if (e?.message != "当前界面已改变") {

            ToastUtil.toast((if ((e?.message == null)) thisActivity.getString(R.string.net_error) else e.message)!!, thisActivity)
        }

        // Layouts name the spinner swipe_refresh or swipeRefresh; whichever is there stops.
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
