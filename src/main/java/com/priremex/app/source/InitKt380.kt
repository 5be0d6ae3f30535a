package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Same flow as InitKt38, but the success callback gets the data as is and the failure callback
 * takes no arguments.
 */
class InitKt380<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage:Boolean, private val function:(T)->Unit, private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {
	override fun call(t: ResponseWrapper<out T>) {
		if(t.is_guest == true){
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
				// A null value is logged above and then passed on to function.
				function(t.data as T)
			}
		} else {
			// Every failed status shows its message; there is no no_toast suppression here.
			ToastUtil.toast(t.message,thisActivity)
			if(commonX.currentActivity == thisActivity)
				failFunction()
		}
		
		// Cleanup runs after both branches, and after the guest redirect too.
		MagicBus.post(ActionStopRefresh())
		(thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
		thisActivity.dismissProgressDialog()
	}
}
