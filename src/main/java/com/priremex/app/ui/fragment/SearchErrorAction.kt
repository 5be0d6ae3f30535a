package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX

/**
 * A thrown error gets the same paging reset and superSearch retry as a failed response in
 * SearchSuccessAction, only while the screen is current, so a guard abort starts none.
 */
class SearchErrorAction<T>(private val thisActivity: BaseActivity,
                           private val isSearch : Boolean,
                           private val isNeedHideErrorPage : Boolean,
                           private val fragment: SuperSearchFragment,
                           outerFragment : SuperSearchFragment,
                           receiverFragment : SuperSearchFragment) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // No toast when the request was dropped because the screen changed
        if (t.message != "当前界面已改变")
            ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error)
                    , thisActivity)
        // Setting state.isSearch silences the failure toast of the retried request when the host
        // is SuperSearchActivity. As for a failed response, the list search runs only while this
        // screen is current.
        if (commonX.currentActivity == thisActivity) {
            state.isSearch = true
            fragment.next = ""
            fragment.list_id = ""
            fragment.superSearch()
        }
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
    }

}
