/*
 * Handles a parsed response for a screen that may be a search. A guest response redirects to
 * re-login unless isSearch is set. A success goes to function and a failure goes to failFunction,
 * but each callback runs only while this screen is still current. The progress dialog, the refresh
 * event and the swipe spinner are cleared afterwards on every branch.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt383<T>(private val thisActivity: BaseActivity, private val isSearch:Boolean, private val isNeedHideErrorPage:Boolean, private val function:(T?)->Unit, private val failFunction:(ResponseWrapper<out T>)->Unit) : Action1<ResponseWrapper<out T>> {
	override fun call(t: ResponseWrapper<out T>) {
		// When isSearch is true, a guest response skips the redirect and falls through to the
		// status checks below.
		if(t.is_guest == true && !isSearch){
			ToastUtil.toast(t.message,thisActivity)
			commonX.setLoginForwardActivity(thisActivity)
			thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
			if(thisActivity !is HomeActivity)
				thisActivity.finish()
		} else if(t.status) {
			if (t.data == null)
				NLog.e("okhttp:data is null")
			if(commonX.currentActivity == thisActivity) {
				if (isNeedHideErrorPage)
					thisActivity.hideErrorPage()
				function(t.data)
			}
		} else {
			// This reads as (search screen and state.isSearch) or no_toast. In either case the
			// toast is skipped and no_toast is reset to false, so the flag silences a single
			// failure.
			if(thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast)
				thisActivity.no_toast = false
			else
				ToastUtil.toast(t.message,thisActivity)

			if(commonX.currentActivity == thisActivity) {
				failFunction(t)
			}
		}
		
		// Cleanup runs after both status branches, and after the guest redirect too.
		thisActivity.dismissProgressDialog()
		MagicBus.post(ActionStopRefresh())
		(thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
	}
}
