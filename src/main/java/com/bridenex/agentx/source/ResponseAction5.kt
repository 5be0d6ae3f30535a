/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity. A guest response forwards to
 * YuFaDanReLoginActivity with action=logout. A true status passes data to function. Any other
 * status toasts the server message and calls the no-argument failFunction. Both callbacks run only
 * while commonX.currentActivity is still thisActivity. Cleanup posts ActionStopRefresh, stops the
 * recycler_product_detail_sns SwipeRefreshLayout and dismisses the progress dialog last.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class ResponseAction5<T> constructor(
	private val thisActivity:MagicBaseActivity,
	private val function: Function1<T,Unit>,
	private val failFunction: Function0<Unit>
):Action1<ResponseWrapper<T>>{
	override fun call(response:ResponseWrapper<T>){
		// Guest responses also reach the final cleanup, so the progress view is dismissed.
		if(response.is_guest()){
			if(response.message=="此账号已在其他设备登录"){
				thisActivity.toast(response.message)
			}
			// No cast is needed because the constructor already takes a MagicBaseActivity.
			commonX.loginForwardActivity = thisActivity
			thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
			// HomeActivity is left open; any other activity finishes after the login screen
			// starts.
			if(thisActivity !is HomeActivity){
				thisActivity.finish()
			}
		} else if(response.status){
			if(response.data==null){//已经成功返回了数据 但是数据的data却是空的
				NLog.e("okhttp:data is null")
			}
			NLog.e("okhttp_sucess","已成功解析data——"+response.data)
			//当请求到数据的时候再去检查当前Activity 是否有改变 有则return没有则继续执行
			if(commonX.currentActivity==thisActivity as Activity){
				// A successful response with null data is only logged and passed on.
				function(response.data as T)
			}
		}else{
				// The toast is shown even if the user has already left this activity; only
				// failFunction checks commonX.currentActivity.
				thisActivity.toast(response.message)
			if(commonX.currentActivity==thisActivity as Activity){//如果当前界面没有改变就执行失败逻辑
				failFunction()
			}
		}
		// This cleanup also runs for guest responses after the login screen has been started.
		MagicBus.post(ActionStopRefresh())//发送一个通知 让多有的下拉刷新的界面都停止刷新
		((thisActivity as Activity).findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
		ProgressView.dismissProgress()//无论成功还是失败都将正在加载的转圈去掉
	}
}
