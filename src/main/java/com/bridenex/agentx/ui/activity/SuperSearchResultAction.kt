/*
 * Handles the response of a search request for SuperSearchActivity. A guest result is sent to
 * re-login as in the load-more path, but only when the constructor's isSearch is false; otherwise
 * it falls through to the status checks. A successful result, while the activity is current,
 * clears the activity's isSearch flag, stops the refresh layout and shows SearchDialog with the
 * returned item. A failed result clears the cursor, sets isSearch and calls superSearch, so a
 * failed search is followed by a super search from the first page. Progress and refresh state are
 * reset at the end.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.widget.SearchDialog

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * @description 搜索请求得到回应后界面要做的事
 */
class SuperSearchResultAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val superSearchActivity: SuperSearchActivity,
    private val unusedActivity: SuperSearchActivity
    ) : Action1<ResponseWrapper<out T>> {

    override fun call(result: ResponseWrapper<out T>) {
        if (result.is_guest && !isSearch) {
            if (result.message == "此账号已在其他设备登录") {
                thisActivity.toast(result.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (result.status) {
            if (result.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                // The nullable cast lets a null data skip the dialog without throwing; a non-null
                // value of another type still throws here.
                val data = result.data as SearchData?
                superSearchActivity.isSearch = false
                (data == null).apply {
                    NLog.e("okhttp_null", "null")
                }
                data?.let {
                    superSearchActivity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    SearchDialog.show(superSearchActivity, it.item)
                }
            }
        } else {
            // && binds tighter than ||, so the toast is skipped either for a SuperSearchActivity
            // whose isSearch is set or whenever no_toast is set. In both cases no_toast is reset,
            // so it suppresses only a single failure toast.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(result.message)
            }
            // The retry only starts while this activity is still the current screen.
            if (commonX.currentActivity == thisActivity) {
                superSearchActivity.isSearch = true
                superSearchActivity.next = ""
                superSearchActivity.superSearch()
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
