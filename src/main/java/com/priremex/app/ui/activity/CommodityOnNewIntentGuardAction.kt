/*
 * Checks that the given activity is still commonX.currentActivity when a response arrives.
 * Otherwise it throws the screen-changed Throwable, whose message the error actions in this
 * package skip logging and toasting for.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/** action of guard */
class CommodityOnNewIntentGuardAction<T>(
	private val thisActivity: MagicBaseActivity,
	private val isNeedHideErrorPage: Boolean,
	private val isShowToast: Boolean,
	private val commodityActivity:CommodityActivity
) : Action1<ResponseWrapper<out T>> {
	override fun call(it: ResponseWrapper<out T>) = run {
		if (commonX.currentActivity != thisActivity){
			throw Throwable("当前界面已改变")}else{}
	}
}
