/*
 * Handles a search response for SuperSearchFragment. A guest response outside a search sends the
 * user to re-login. A successful one shows the returned items in a SearchResultDialog, and a
 * failed one clears paging and runs superSearch again. The shared state.isSearch is cleared on
 * success and set before each retry, and it decides whether a failure toast shows on
 * SuperSearchActivity. Every path that does not return early dismisses the progress dialog, posts
 * ActionStopRefresh and stops the activity's refresh layout.
 */
package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import com.priremex.app.ui.widget.SearchResultDialog

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SearchSuccessAction<T>(private val thisActivity: BaseActivity,
                             private val isSearch : Boolean,
                             private val isNeedHideErrorPage : Boolean,
                             private val fragment: SuperSearchFragment,
                             outerFragment : SuperSearchFragment,
                             receiverFragment : SuperSearchFragment)
    : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // A guest response forces re-login only when isSearch is false; with isSearch true it
        // falls through to the status checks below.
        if (t.is_guest) {
            if (!isSearch) {
                ToastUtil.toast(t.message, thisActivity)
                commonX.setLoginForwardActivity(thisActivity)
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity is kept open, while any other host is finished after the login
                // screen starts.
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
                return
            }
        }
        if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            // View work runs only while thisActivity is commonX's current activity, so a late
            // response for a screen the user has left changes no views.
            if (commonX.getCurrentActivity() == thisActivity) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                // Non-null data of another type throws ClassCastException here.
                val data = t.data as SearchData?
                state.isSearch = false
                if(data!=null){
                    // view!! and fragmentManager!! require the fragment to still be attached.
                    fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    state.commityType = data.type
                    SearchResultDialog.newInstance(data.item).show(fragment.fragmentManager!!,"")
                }
            }
        }
        else {
            // The toast is skipped for a retry on SuperSearchActivity, where an earlier failure
            // set state.isSearch, and once when no_toast is set, which is reset here so the next
            // failure toasts again.
            if ((thisActivity is SuperSearchActivity&&state.isSearch)||thisActivity.no_toast) {
                thisActivity.no_toast=false

            }else{
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                state.isSearch = true
                // next and list_id are emptied before superSearch so the retry runs without the
                // previous paging values.
                fragment.next = ""
                fragment.list_id = ""
                fragment.superSearch()
            }
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
    }

}
