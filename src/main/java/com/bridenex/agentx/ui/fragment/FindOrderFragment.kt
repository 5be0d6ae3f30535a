/*
 * Shows a screen with one text field that either looks up an order or retrieves a lost order,
 * depending on the position stored in the fragment's arguments. initView labels the screen for the
 * mode, and the find button's click handler sends the entered number to the matching api call. The
 * call runs on the IO scheduler, and its result is handled on the main thread. Both modes share
 * the same guest redirect, stale-screen guard, indicator cleanup and network-error toasts. Only
 * search mode draws a result card; retrieval mode only toasts whether an order was found.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Color
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseFragment
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import kotlinx.android.synthetic.main.find_order_fragment.*
import kotlinx.android.synthetic.main.item_recycler_order_list.view.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_ss
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Both the UI setup and the network flow depend on position, which is read back from the arguments
 * rather than kept in a field.
 */
class FindOrderFragment : BaseFragment {

	/**
	 * Reads the arguments each time it is used, so it falls back to 0, which is search mode, when
	 * no arguments or no "position" key exist.
	 */
	val position get() = arguments?.getInt("position") ?: 0

	private var viewModel: FindOrderViewModel? = null
	
	constructor() : super() {
	}
	
	/**
	 * The position is kept in the arguments, which the system hands back to a fragment it
	 * recreates through the no-argument constructor.
	 */
	constructor(position: Int) : super() {
		arguments = Bundle().apply { putInt("position", position) }
	}
	
	/**
	 * Position 0 gives the search labels and hides layout_show. Any other value, not just 1, gives
	 * the retrieval labels and shows it.
	 */
	override fun initView() {
		super.initView()
		if (position == 0) {
			text_type.text = "订单查询"
			edit.hint = "输入所要查询的订单编号"
			layout_show.visibility = View.GONE
		} else {
			text_type.text = "订单找回"
			edit.hint = "输入所要寻找的订单编号"
			layout_show.visibility = View.VISIBLE
		}
	}
	
	override fun initEvent() {
		super.initEvent()
		text_find.onClick {
			// ignore clicks that follow the previous one within 500 ms
			if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
				NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
				ViewX.touchViewId = text_find.id
				ViewX.touchTime = System.currentTimeMillis()
				// A blank field shakes the input and sends no request.
				if (edit.text.isNullOrBlank()) {
					edit.errorShakeAnimation()
				} else {
					if (position == 0) {
						val observable = api.searchOrder(edit.text.toString())
						// Captured once so the callbacks can compare it with the current activity.
						// It throws if the fragment is detached or the host is not a
						// MagicBaseActivity.
						val thisActivity = requireActivity() as MagicBaseActivity
						observable.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.doOnNext {
									// Turns a result that arrives after another screen has become
									// current into an error. The error handler then recognises its
									// message and shows no toast.
									if (commonX.currentActivity != thisActivity) {
										throw Throwable("当前界面已改变")
									}
								}
								.subscribe({
									// Guest handling records this activity as the login return
									// target, opens the relogin screen and finishes the host
									// unless it is HomeActivity. It returns before the cleanup at
									// the end of the handler, so refresh and progress indicators
									// are not cleared on this path.
									if (it.is_guest) {
										//若登录 反馈异常Toast
										if (it.message == "此账号已在其他设备登录") {
											thisActivity.toast(it.message)
										}
										//若游客，前往登录
										commonX.loginForwardActivity = thisActivity
										thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
										if (thisActivity !is HomeActivity) {
											thisActivity.finish()
										}
										return@subscribe
									}
									if (it.status) {
										if (it.data == null) {
											NLog.e("okhttp:data is null")
										}
										NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
										// The current activity is checked again here, and data!!
										// can only run after the null check in the same condition.
										if (commonX.currentActivity == thisActivity && it.data != null) {
											val data = it.data!!
											// Cleared first so the container holds at most one
											// result card.
											layout_container.removeAllViews()
											// Inflating with a non-null root attaches the item and
											// returns the root, so itemView is layout_container
											// and the synthetic lookups find the new children
											// inside it.
											val itemView = layoutInflater.inflate(R.layout.item_recycler_order_list, layout_container)
											val order = data.order
											itemView.text_order_id.text = "订单号：${order.item_id}"
											GlideApp.with(itemView.context).load(order.image).placeholder(R.mipmap.default_product).into(itemView.image_product)
											itemView.text_product_name.text = order.title
											// Maps the server's status label to a shorter display
											// label and a tint. An unrecognised label shows empty
											// text, keeps the existing tint and hides
											// wallet_status.
											itemView.status_name.text = when (order.status_name) {
												"订单付款" -> {
													itemView.wallet_status.visibility = View.GONE
													itemView.status_name.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFFF6466"))
													"已付款"
												}
												"订单结算" -> {
													itemView.wallet_status.visibility = View.VISIBLE
													itemView.wallet_status.text = if (order.wallet_status) {
														itemView.wallet_status.setTextColor(itemView.resources.getColor(R.color.yjs_color))
														"已结算到余额"
													} else {
														itemView.wallet_status.setTextColor(itemView.resources.getColor(R.color.wjs_color))
														"未结算到余额"
													}
													itemView.status_name.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF8C07B"))
													"已结算"
												}
												"订单失效" -> {
													itemView.wallet_status.visibility = View.GONE
													itemView.status_name.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC8C8C8"))
													"已失效"
												}
												else -> {
													itemView.wallet_status.visibility = View.GONE
													""
												}
											}
											// Amounts arrive in hundredths: a pay_price of 1990
											// becomes 19.9 before the string helpers format it.
											itemView.pay_price.text = (order.pay_price.toFloat() / 100.toFloat()).toString().cleanEndNumber().to2DecimalString()
											itemView.commission_money.text = (order.commission_money.toFloat() / 100.toFloat()).toString().cleanEndNumber().to2DecimalString()
											itemView.source.text = order.source.cleanEndNumber()
											itemView.created_at.text = UTC8ToDate_ss(order.created_at)
										}
									} else {
										// status false shows the server's message as a toast. The
										// refresh, bus and progress cleanup below still runs.
										thisActivity.toast(it.message)
									}
									// Runs for every non-guest response. The refresh view is
									// looked up by id in the host, and the as? cast yields null if
									// it is missing or of another type, so the assignment is
									// skipped.
									MagicBus.post(ActionStopRefresh())
									(thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
									ProgressView.dismissProgress()
								}, {
									// Network and guard errors post ActionHttpError instead of
									// ActionStopRefresh, then clear the same indicators.
									MagicBus.post(ActionHttpError())
									(thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
									ProgressView.dismissProgress()
									when {
										// Any message containing this text toasts and returns
										// here, so the final log line is skipped for it. A null
										// message does not match.
										it.message?.contains("Unable to resolve host") == true -> {
											thisActivity.toast("网络不顺畅，请稍后重试")
											return@subscribe
										}
										else -> {
											// Reached only for messages without the
											// host-resolution text, including a null message. The
											// stale-screen message from doOnNext stays silent, and
											// every other message toasts and is logged.
											when (it.message) {
												"Unable to resolve host \"api.order-service.example\": No address associated with hostname" -> {
													thisActivity.toast("网络不顺畅，请稍后重试")
												}
												"当前界面已改变" -> {
												}
												else -> {
													thisActivity.toast("网络不顺畅，请稍后重试")
													Log.e("网络故障", it.message.toString())
												}
											}
										}
									}
									// Reached by every error except the host-resolution case,
									// which returns earlier.
									NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
								}).addInList(thisActivity.subscriptionList)
					} else {
						// Retrieval mode follows the same subscription flow as search, except for
						// how it handles a successful response.
						val observable = api.findOrder(edit.text.toString())
						val thisActivity = requireActivity() as MagicBaseActivity
						observable.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.doOnNext {
									if (commonX.currentActivity != thisActivity) {
										throw Throwable("当前界面已改变")
									}
								}
								.subscribe({
									if (it.is_guest) {
										//若登录 反馈异常Toast
										if (it.message == "此账号已在其他设备登录") {
											thisActivity.toast(it.message)
										}
										//若游客，前往登录
										commonX.loginForwardActivity = thisActivity
										thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
										if (thisActivity !is HomeActivity) {
											thisActivity.finish()
										}
										return@subscribe
									}
									if (it.status) {
										if (it.data == null) {
											NLog.e("okhttp:data is null")
										}
										NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
										// Only count is used from the result: 0 means nothing was
										// retrieved, and any other value counts as success.
										if (commonX.currentActivity == thisActivity && it.data != null) {
											val data = it.data!!
											//根据count
											if (data.count == 0) {
												// This toast is shown through the fragment, while
												// other messages in this handler go through
												// thisActivity.
												toast("找回失败")
											} else {
												toast("找回成功")
											}
											
										}
									} else {
										thisActivity.toast(it.message)
									}
									MagicBus.post(ActionStopRefresh())
									(thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
									ProgressView.dismissProgress()
								}, {
									MagicBus.post(ActionHttpError())
									(thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
									ProgressView.dismissProgress()
									when {
										it.message?.contains("Unable to resolve host") == true -> {
											thisActivity.toast("网络不顺畅，请稍后重试")
											return@subscribe
										}
										else -> {
											when (it.message) {
												"Unable to resolve host \"api.order-service.example\": No address associated with hostname" -> {
													thisActivity.toast("网络不顺畅，请稍后重试")
												}
												"当前界面已改变" -> {
												}
												else -> {
													thisActivity.toast("网络不顺畅，请稍后重试")
													Log.e("网络故障", it.message.toString())
												}
											}
										}
									}
									NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
								}).addInList(thisActivity.subscriptionList)
					}
				}
			}
		}
		
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.find_order_fragment, container, false)
	}
	
	/**
	 * The ViewModel is scoped to this fragment and fetched once the host activity is created.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		viewModel = ViewModelProviders.of(this).get(FindOrderViewModel::class.java)
	}
	
	companion object {
		/**
		 * Goes through the position constructor, so the mode is kept in the arguments.
		 */
		fun newInstance(position: Int): FindOrderFragment {
			return FindOrderFragment(
					position)
		}
	}
	
}
