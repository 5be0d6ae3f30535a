/*
 * Dispatches a ResponseWrapper after a request. Guest responses toast the message, save this
 * activity as commonX.loginForwardActivity and launch YuFaDanReLoginActivity with an action extra
 * of logout. Otherwise status picks function(data) or failFunction, and each runs only if this
 * activity is still commonX.currentActivity. The failure toast needs isShowToast. The method then
 * posts ActionStopRefresh and clears the swipe refresh without dismissing any progress dialog.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseSubscriberWithRefreshAlt<T>(
	val thisActivity: MagicBaseActivity,
	val isNeedHideErrorPage: Boolean,
	val function: (T) -> Unit,
	val isShowToast: Boolean,
	val failFunction: () -> Unit

) : Action1<ResponseWrapper<T>> {

	override fun call(wrapper: ResponseWrapper<T>) {
		// Guest responses also reach the refresh stop at the end.
		if (wrapper.is_guest) {
			ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
			AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
			// HomeActivity is not finished, while other screens close behind the login activity.
			if (thisActivity !is HomeActivity) {
				thisActivity.finish()
			}
		} else {
			if (wrapper.status) {
				if (wrapper.data == null) {
					NLog.e("okhttp:data is null")
				}
				// If the user has moved to another screen, neither hideErrorPage nor function runs
				// for this response.
				if (commonX.currentActivity == thisActivity) {
					if (isNeedHideErrorPage) {
						thisActivity.hideErrorPage()
					}
					// Null data on a successful response is logged above and passed on to function.
					function(wrapper.data as T)
				}
			} else {
				if (isShowToast) {
					ToastUtil.toast(wrapper.message, thisActivity)
				}
				if (commonX.currentActivity == thisActivity) {
					failFunction()
				}
			}
		}
		MagicBus.post(ActionStopRefresh())
		(thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
	}
}
