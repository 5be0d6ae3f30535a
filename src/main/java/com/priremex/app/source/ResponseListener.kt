/*
 * Handles one ResponseWrapper for the BaseActivity that sent the request, taking one of three
 * paths. A guest response opens the re-login screen, a successful one passes data to function, and
 * any other passes the whole wrapper to failFunction. The callbacks run only while that activity
 * is still commonX.currentActivity, so results that arrive after navigation are dropped.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseListener<T>(private val thisActivity: BaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val function: (T?) -> Unit,
                          private val failFunction: (ResponseWrapper<T>?) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(result: ResponseWrapper<T>) {
        // The cleanup at the end resets the progress dialog and refresh indicator on this path too.
        if (result.is_guest) { // 游客状态：提示并跳转重新登录
            ToastUtil.toast(result.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the re-login screen; every other activity finishes.
            if (thisActivity!is HomeActivity) {thisActivity.finish()}
        } else if (result.status) { //成功到这里
            if (result.data == null) {
                NLog.e("okhttp:data is null")
            }
            // 判断返回之前的Activity状态，如果和触发时不同则不回调
            if(commonX.currentActivity==thisActivity) {
                if(isNeedHideErrorPage)thisActivity.hideErrorPage()
                function(result.data)
            }
        } else { // 无数据或错误类型的数据到这里
            // This parses as (SuperSearchActivity && state.isSearch) || no_toast. Because no_toast
            // is cleared here, it silences only the next failure toast.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast){
                (thisActivity).no_toast=false
            }else{
                ToastUtil.toast(result.message, thisActivity)
            }

            if(commonX.currentActivity==thisActivity){
                failFunction(result)
            }
        }
        thisActivity.dismissProgressDialog()
        // This is posted on every path, including guest responses and dropped results.
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).apply { (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false }
    }
}
