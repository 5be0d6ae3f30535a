/*
 * Handles a parsed ResponseWrapper for a BaseActivity in one of three branches. Guest responses
 * open YuFaDanReLoginActivity, successful ones hand data to function, and failed ones toast and
 * hand the whole wrapper to failFunction. Callbacks run only while thisActivity is still
 * commonX.currentActivity. Every branch then closes the progress view, posts ActionStopRefresh and
 * stops a refresh spinner.
 */
package com.bridenex.agentx.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class SuccessResponseAction<T>(
    private val thisActivity: BaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction: (Any?) -> Unit,
    private val errorFunction: (Any?) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // is_guest is checked before status, so a guest response never reaches either callback,
        // even if status is true.
        if (wrapper.is_guest) {
            if (wrapper.message=="此账号已在其他设备登录"){
                thisActivity.toast(wrapper.message)
            }
            // Recorded in commonX before the re-login screen starts; HomeActivity stays open and
            // any other activity is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity!is HomeActivity){
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                function.invoke(wrapper.data)
            }
        } else {
            // Either condition skips the toast, and no_toast is cleared in both cases, so setting
            // it silences only one failure.
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            }else{
                thisActivity.toast(wrapper.message)
            }

            if (commonX.currentActivity == thisActivity) {
                // Unlike the Task actions, failFunction here receives the whole wrapper rather
                // than nothing.
                failFunction.invoke(wrapper)
            }
        }
        // Cleanup runs after all three branches, including after finish() in the guest branch; the
        // as? cast below leaves the spinner alone when that id is missing or is not a
        // SwipeRefreshLayout.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
