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

/**
 * Handles a parsed response. The guest check comes first, then the status picks the success or the
 * failure path.
 */
class InitKt38<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage:Boolean, private val function:(T?)->Unit, private val failFunction:(ResponseWrapper<out T>)->Unit) : Action1<ResponseWrapper<out T>> {
	override fun call(t: ResponseWrapper<out T>) {
		// A guest response shows its message, records this screen as the login forward target,
		// opens re-login and then reaches the cleanup at the end.
		if(t.is_guest == true){
			ToastUtil.toast(t.message,thisActivity)
			commonX.setLoginForwardActivity(thisActivity)
			thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
			// HomeActivity stays open under the login screen; any other screen is closed.
			if(thisActivity !is HomeActivity)
				thisActivity.finish()
		} else if(t.status) {
			if (t.data == null)
				NLog.e("okhttp:data is null")
			// Callbacks run only while this screen is current. On success, data may be null here
			// and is passed on as is.
			if(commonX.currentActivity == thisActivity) {
				if (isNeedHideErrorPage)
					thisActivity.hideErrorPage()
				function(t.data)
			}
		} else {
			if(thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast)
				// no_toast suppresses one error toast and is reset here.
				thisActivity.no_toast = false
			else
				ToastUtil.toast(t.message,thisActivity)

			if(commonX.currentActivity == thisActivity) {
				failFunction(t)
			}
		}
		
		// Cleanup runs after the guest and both status branches, even when a callback was skipped.
		thisActivity.dismissProgressDialog()
		MagicBus.post(ActionStopRefresh())
		(thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
	}
}
