/*
 * Handles a failed request for the given activity. It announces the failure on MagicBus and stops
 * the swipe-refresh spinner. Unless the throwable is the guard's screen-changed one, it then logs
 * the message and may toast it.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/** action of error */
class CommodityInitViewErrorAction<T>(
	private val thisActivity: MagicBaseActivity,
	private val isNeedHideErrorPage: Boolean,
	private val isShowToast: Boolean,
	private val commodityActivity:CommodityActivity
) : Action1<Throwable> {
	override fun call(it: Throwable) = run {
		ActionHttpError().let(MagicBus::post)
		// The spinner is reset before the message check, so it stops even when the screen has
		// changed. The as? cast skips the reset when the view is missing.
		thisActivity.findViewById<View>(R.id.id_swiperefreshlayout).let { it as? SwipeRefreshLayout }?.isRefreshing = false
		// the guard action fails with this message once the user has left the screen
		if (it.message != "当前界面已改变") {
			(it.message ?: thisActivity.getString(R.string.net_error)).also { Log.e("11111111", it) }
			if (isShowToast) ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
		}
	}
}
