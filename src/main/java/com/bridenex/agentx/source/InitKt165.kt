/*
 * Sorts a parsed ResponseWrapper from an Rx stream into a guest, success or failure outcome for a
 * BaseActivity. A guest response starts YuFaDanReLoginActivity with action logout, toasts only the
 * message saying the account is logged in on another device, and finishes the screen unless it is
 * a HomeActivity. Success passes the possibly null data, and failure passes the whole wrapper, to
 * the callbacks only while this activity is still current. Every path then dismisses the progress
 * view, posts ActionStopRefresh and stops any SwipeRefreshLayout with id recyler_task_day.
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

@Suppress("UNCHECKED_CAST")
class InitKt165<T>(private val thisActivity: BaseActivity, private val onSuccess: (data: T?) -> Unit,
				   private val onFailure: (bean: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {

	override fun call(bean: ResponseWrapper<T>?) {
		// A guest response also stops the progress view and refresh spinner below.
		if (bean!!.is_guest) {
			if (bean.message == "此账号已在其他设备登录") {
				thisActivity.toast(bean.message)
			}//此账号已在其他设备登录
			commonX.loginForwardActivity = thisActivity
			thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
			if (thisActivity !is HomeActivity) {
				thisActivity.finish()
			}
		} else if (bean.status) {//data 可为空
			if (bean.data == null) {
				NLog.e("okhttp:data is null")
			}
			NLog.e("okhttp_sucess", "已成功解析data——${bean.data}")
			if (commonX.getCurrentActivity() == thisActivity) {
				onSuccess(bean.data as T );////不可省略逻辑，data可能为空为空，但是同样提供了调用方
			}
		} else {
			// The toast is skipped on a SuperSearchActivity while isSearch is true, or whenever
			// no_toast is set. A skipped toast clears no_toast, so the flag silences one failure
			// only.
			if ((thisActivity !is SuperSearchActivity || thisActivity.isSearch.not())
					&& thisActivity.no_toast.not()) {
				thisActivity.toast(bean.message)//提示
			} else {
				thisActivity.no_toast = false
			}
			if (commonX.getCurrentActivity() == thisActivity) {
				onFailure(bean)
			}
		}
		ProgressView.dismissProgress()
		MagicBus.post(ActionStopRefresh())
		var v = thisActivity.findViewById<View>(R.id.recyler_task_day)
		if (v is SwipeRefreshLayout) {
			v.isRefreshing = false
		}
	}

}
