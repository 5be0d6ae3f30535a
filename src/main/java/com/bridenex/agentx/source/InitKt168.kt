/*
 * Sorts a ResponseWrapper into a guest, success or failure outcome for a MagicBaseActivity. A
 * guest response starts YuFaDanReLoginActivity with action logout and finishes the screen unless
 * it is a HomeActivity. Success passes the possibly null data, and failure calls a no-argument
 * onFailure, each only while this activity is current. Every path then posts ActionStopRefresh and
 * stops a SwipeRefreshLayout with id recyler_task_day, and it dismisses the progress view last.
 */
package com.bridenex.agentx.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt168<T>(private val thisActivity: MagicBaseActivity,
				   private val onSuccess: (data: T?) -> Unit,
				   private val onFailure: () -> Unit) : Action1<ResponseWrapper<T>> {


	override fun call(bean: ResponseWrapper<T>) {
		// A guest response also stops the progress view and spinner below.
		if (bean.is_guest) {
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
				onSuccess(bean.data)
			}
		} else {
			// Every failure message is shown here, because this handler has no no_toast or search
			// suppression.
			thisActivity.toast(bean.message)
			if (commonX.getCurrentActivity() == thisActivity) {
				onFailure()
			}
		}
		MagicBus.post(ActionStopRefresh())
		var v = thisActivity.findViewById<View>(R.id.recyler_task_day)
		if (v is SwipeRefreshLayout) {
			v.isRefreshing = false
		}
		ProgressView.dismissProgress()
	}


}
