/*
 * Handles a parsed ResponseWrapper from an RxJava request in one of three ways. A guest response
 * forwards to YuFaDanReLoginActivity with action=logout. A true status passes data to function.
 * Any other status toasts the server message and calls failFunction. Both callbacks run only while
 * commonX.currentActivity is still the activity given at construction. Cleanup then dismisses the
 * progress dialog, posts ActionStopRefresh and stops the recycler_product_detail_sns
 * SwipeRefreshLayout if present.
 */
package com.bridenex.agentx.source

import android.app.Activity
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class ResponseAction48<T> constructor(
	private val thisActivity: BaseActivity,
	private val function: Function1<T, Unit>,
	private val failFunction: Function1<ResponseWrapper<T>,Unit>,
	private val errorFunction: Function1<Throwable, Unit>
):Action1<ResponseWrapper<T>>{
	override fun call(response:ResponseWrapper<T>){
		// Guest responses also get the progress view dismissed and ActionStopRefresh posted.
		if(response.is_guest()){//如果请求的数据返回了isGuest这个字段且为true 就代表要跳转到登陆页面重新登陆
			if(response.message=="此账号已在其他设备登录"){
				thisActivity.toast(response.message)
			}
			// The cast requires thisActivity to be a MagicBaseActivity at runtime; otherwise it
			// throws ClassCastException.
			commonX.loginForwardActivity = thisActivity as MagicBaseActivity
			thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")//跳转登录页面，参数action为logout
			// HomeActivity stays open beneath the login screen; any other activity is finished.
			if(thisActivity !is HomeActivity){
				thisActivity.finish()//关闭当前的页面
			}
		} else if(response.status){
			if(response.data==null){//已经成功返回了数据 但是数据的data却是空的
				NLog.e("okhttp:data is null")
			}
			NLog.e("okhttp_sucess","已成功解析data——"+response.data)
			//当请求到数据的时候再去检查当前Activity 是否有改变 有则return没有则继续执行
			if(commonX.currentActivity==thisActivity as Activity){
				// The cast to the erased type T is unchecked, so null data still reaches function.
				function(response.data as T)
			}
		}else{

			// && binds tighter than ||. The toast is skipped for a SuperSearchActivity whose
			// isSearch() is true, or whenever no_toast is set. Clearing no_toast makes it suppress
			// only one toast.
			if (thisActivity is SuperSearchActivity&& thisActivity.isSearch()||thisActivity.no_toast){//如果是搜索的数据返回成功但是出错就不弹窗
				thisActivity.no_toast=false //将下次弹窗设为真
			}
			else thisActivity.toast(response.message)
			// The toast above is shown even after the user leaves; only the callback is gated.
			if(commonX.currentActivity==thisActivity as Activity){//如果当前界面没有改变就执行失败逻辑
				failFunction(response)
			}
		}
		// Reached for success, failure and guest responses alike.
		ProgressView.dismissProgress()//无论成功还是失败都将正在加载的转圈去掉
		MagicBus.post(ActionStopRefresh())//发送一个通知 让多有的下拉刷新的界面都停止刷新
		//不论成功失败都要关闭刷新控件的刷新状态
		((thisActivity as Activity).findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
	}
}
