/*
 * Routes a response on the commodity screen by its flags. Guests are sent to
 * YuFaDanReLoginActivity. A successful response with data updates state.commonProductData and
 * refreshes commodityActivity, and a failed one may show a toast. Every path except the guest one
 * finishes by posting ActionStopRefresh and stopping the swipe-refresh spinner.
 */
package com.priremex.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** action of result */
class CommodityOnNewIntentResultAction<T>(
	private val thisActivity: MagicBaseActivity,
	private val isNeedHideErrorPage: Boolean,
	private val isShowToast: Boolean,
	private val commodityActivity:CommodityActivity
) : Action1<ResponseWrapper<out T>> {
	override fun call(it: ResponseWrapper<out T>) = run {
		if (it.is_guest) {
			ToastUtil.toast(it.message, thisActivity)
			// The activity is recorded in commonX before the login screen is opened with
			// action=logout. It is then finished unless it is HomeActivity.
			commonX.loginForwardActivity = thisActivity
			thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
			if(thisActivity !is HomeActivity)
				thisActivity.finish();
			// The early return skips the stop-refresh post and the spinner reset below.
			return@run
		}else 	
		if(it.status){
			if(it.data == null) NLog.e("okhttp:data is null")
			// Data is applied only while this activity is still current. A null payload was
			// already logged and is skipped.
			if(commonX.currentActivity == thisActivity && it.data != null) {
				if(isNeedHideErrorPage) { thisActivity.hideErrorPage() }
				val data = it.data!!
				// If the payload is not SearchData, this unchecked cast throws ClassCastException.
				state.commonProductData = (data as SearchData).item
				commodityActivity.refresh()
			}
		}
		else{
			if(isShowToast) ToastUtil.toast(it.message, thisActivity)
			if(commonX.currentActivity == thisActivity) {}
		}
		 ActionStopRefresh().let(MagicBus::post)
		 thisActivity.findViewById<View>(R.id.id_swiperefreshlayout).let { it as? SwipeRefreshLayout }?.isRefreshing = false
	}
}
