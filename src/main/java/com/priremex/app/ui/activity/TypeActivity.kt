/*
 * Shows a product list for a category passed in through intent extras, with sort and filter
 * controls above it. Tapping a control changes sort, has_coupon, only_tmall or is_xinjiang,
 * restyles that control and calls refresh, a task object built with this activity; initView runs
 * it once at start. checkXinJiang appends the given items to goodList and the adapter, and in
 * Xinjiang mode it does so only after per-item delivery requests come back. selfBuy starts a
 * purchase command for state.commonProductData after login and authorization checks.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.widget.TaobaoAuthDialog

import kotlinx.android.synthetic.main.activity_type.*

import okhttp.HttpManager
import okhttp.OkhttpCallBack

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.json.JSONException
import java.io.IOException
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class TypeActivity(override var content_layout_id: Int = R.layout.activity_type) : BaseActivity()
{
	val classify by lazy { intent.getLongExtra("classify", 0) }
	/**
	 * Defaults to -1 when the extra is absent; -99 hides the filter row and -3, 1 and -99 pick
	 * fixed titles in initView.
	 */
	internal val position by lazy { intent.getIntExtra("position", -1) }
	private val name by lazy { intent.getStringExtra("name") }
	val cid by lazy { intent.getLongExtra("cid", 0) }
	
	var next: String = ""
	var list_id: String = ""
	var has_coupon: String = "1"
	var is_xinjiang = false
	var only_tmall: String = ""
	var sort: Int = 0
	
	/**
	 * Holds every item shown so far; in Xinjiang mode it is also where deliverable items collect
	 * before they are published.
	 */
	internal val goodList: MutableList<CommonProductData> = ArrayList()
	// Moves on each time a refresh replaces the list, so delivery checks sent for the old list
	// add nothing (see checkXinJiang).
	internal var refreshCount = 0
	
	/**
	 * Both are function objects built with this activity, so any code holding the activity can
	 * call refresh() or loadMore().
	 */
	val refresh: () -> Unit = RefreshTask(this)
	val loadMore: () -> Unit = TypeActivityLoadMore(this)
	
	var search_id = ""
	var tempAllData: List<CommonProductData> = ArrayList()
	
	internal fun selfBuy()
	{
		// With no token, the user goes to the login screen with action "logout" instead of buying.
		if (NetSource.token.isEmpty())
		{
			startActivity<YuFaDanReLoginActivity>("action" to "logout")
		} else
		{
			val userProfileData = state.userProfileData
			// Authorization is required only when all three hold: the feature is enabled, the
			// profile needs it and no relation_id above zero is set.
			if (userProfileData.taoke.relation_auth_enabled == 1L &&
				userProfileData.profile.relation_needed == 1L &&
				userProfileData.profile.relation_id <= 0
			)
			{
				TaobaoAuthDialog.show(this)
				return
			}
			
			val command = api.getCommand(state.commonProductData)
			// The dialog is shown before the command is subscribed to; the request runs on the io
			// scheduler and its result is handled on the main thread. The subscription goes into
			// subscriptionList.
			showProgressDialog()
			command.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(SelfBuyCheckAction(this, true, this))
				.subscribe(SelfBuySuccessAction(this, true, this), SelfBuyErrorAction<Any>(this, true, this))
				.addInList(subscriptionList)
		}
	}
	
	override fun initView()
	{
		super.initView()
		ll_filter.visibility = if (position != -99) View.VISIBLE else View.GONE
		findViewById<TextView>(R.id.text_xinjiang).visibility = if (state.userProfileData.taoke.xjby) View.VISIBLE else View.GONE
		// Positions -1 and any value outside -3, 1 and -99 both fall back to the name extra.
		findViewById<TextView>(R.id.text_act_title).text =
			when (position)
			{
				-3 -> getString(R.string.jhs)
				1 -> getString(R.string.tqg)
				-1 -> name
				-99 -> getString(R.string.bkph)
				else -> name
			}
		if (has_coupon == "1")
		{
			text_coupon.textColorResource = R.color.white
			text_coupon.backgroundResource = R.drawable.bg_red_corner_2
		}
		else
		{
			text_coupon.textColorResource = R.color.common_text
			text_coupon.backgroundResource = R.drawable.bg_gray_corner_2
		}
		// The adapter must be attached before refresh() so loaded items have somewhere to go.
		recycler_view.layoutManager = LinearLayoutManager(this)
		recycler_view.adapter = adapter
		refresh()
		refreshSort()
	}
	
	override fun reload()
	{
		refresh()
	}
	
	val adapter by lazy(TypeActivityAdapterFactory(this))
	
	// In Xinjiang mode each item is checked against Taobao's delivery fee service for area 659004
	// and only the deliverable ones are shown.
	fun checkXinJiang(items: List<CommonProductData>, isAddItems: Boolean = false): List<CommonProductData>
	{
		if (is_xinjiang)
		{
			// Counts outstanding delivery checks. Whichever callback, success or error, brings it
			// to zero publishes the batch, so each request must decrement exactly once. An empty
			// list sends no request and publishes nothing. Once a refresh has replaced the list,
			// refreshCount has moved on and the batch's callbacks do nothing.
			var remaining = items.size
			val batch = refreshCount
			
			val url = "https://detailskip.taobao.com/json/deliveryFee.htm"
			items.forEachIndexed { index, data ->
				val params = mapOf(
					"areaId" to "659004",
					"itemId" to data.id
				)
				HttpManager.getInstance()
					.getDataAsync(url, params, object : OkhttpCallBack()
					{
						override fun onError(ex: IOException?)
						{
							if (batch != refreshCount) return
							--remaining
							if (remaining <= 0)
							{
								// A failed request counts as finished but adds nothing. Example:
								// with 3 items, if two are deliverable and one errors, remaining
								// goes 3 to 0 and the adapter receives 2 items.
								adapter.addAll(goodList.filter { it in items })
							}
						}
						
						override fun onUi(t: String?)
						{
							if (batch != refreshCount) return
							try
							{
								val deliveryFee = JSONObject(t).getJSONObject("data")
								if (deliveryFee.getBoolean("canDelivery"))
									// Deliverable items are appended in the order the responses
									// arrive, so the published batch follows that order, not the
									// order of items. A reply that cannot be parsed counts as not
									// deliverable.
									goodList.add(data)
							} catch (e: JSONException)
							{
							}
							
							--remaining
							if (remaining <= 0)
							{
								// Filtering goodList by membership in items publishes only this
								// batch, not earlier pages already in the adapter.
								adapter.addAll(goodList.filter { it in items })
							}
						}
					})
			}
		}
		else
		{
			// Without the Xinjiang filter, items are shown at once and in their given order.
			goodList.addAll(items)
			adapter.addAll(items)
		}
		return items
	}
	
	override fun initEvent()
	{
		super.initEvent()
		recycler_view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener()
		{
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
			{
				super.onScrolled(recyclerView, dx, dy)
				// The return-to-top button appears once the list has scrolled more than one screen
				// height.
				click_return_top.visibility = if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight)
					View.VISIBLE
				else
					View.GONE
			}
		})
		click_return_top.onClick {
			recycler_view.scrollToPosition(0)
		}
		text_all.onClick {
			sort = 0
			refreshSort()
			refresh()
		}
		text_new.onClick {
			sort = 1
			refreshSort()
			refresh()
		}
		text_sales_count.onClick {
			sort = 2
			refreshSort()
			refresh()
		}
		layout_price.onClick {
			// The first tap on price picks 5 and later taps switch between 5 and 6; refreshSort
			// gives each a different arrow icon.
			when (sort)
			{
				6 -> sort = 5
				5 -> sort = 6
				else -> sort = 5
			}
			refreshSort()
			refresh()
		}
		text_commission_rate.onClick {
			sort = 4
			refreshSort()
			refresh()
		}
		text_coupon.onClick {
			// has_coupon is kept as the strings "1" and "0", not as a Boolean.
			has_coupon = if (has_coupon == "1") "0" else "1"
			if (has_coupon == "1")
			{
				text_coupon.textColorResource = R.color.white
				text_coupon.backgroundResource = R.drawable.bg_red_corner_2
			}
			else
			{
				text_coupon.textColorResource = R.color.common_text
				text_coupon.backgroundResource = R.drawable.bg_gray_corner_2
			}
			refresh()
		}
		text_tmall.onClick {
			// only_tmall starts as an empty string, so the first tap sets it to "true".
			only_tmall = if (only_tmall == "true") "false" else "true"
			if (only_tmall == "true")
			{
				text_tmall.textColorResource = R.color.white
				text_tmall.backgroundResource = R.drawable.bg_red_corner_2
			}
			else
			{
				text_tmall.textColorResource = R.color.common_text
				text_tmall.backgroundResource = R.drawable.bg_gray_corner_2
			}
			refresh()
		}
		text_xinjiang.onClick {
			is_xinjiang = !is_xinjiang
			if (is_xinjiang)
			{
				text_xinjiang.textColorResource = R.color.white
				text_xinjiang.backgroundResource = R.drawable.bg_red_corner_2
			}
			else
			{
				text_xinjiang.textColorResource = R.color.common_text
				text_xinjiang.backgroundResource = R.drawable.bg_gray_corner_2
			}
			refresh()
		}
	}
	
	fun refreshSort()
	{
		// Every option is greyed first so only the one matching sort turns red; a sort value
		// outside the listed cases leaves them all grey.
		text_all.textColorResource = R.color.text_grey
		text_new.textColorResource = R.color.text_grey
		text_sales_count.textColorResource = R.color.text_grey
		text_price.textColorResource = R.color.text_grey
		text_commission_rate.textColorResource = R.color.text_grey
		image_price.imageResource = R.mipmap.ss_jg
		when (sort)
		{
			0 ->
			{
				text_all.textColorResource = R.color.red
			}
			1 ->
			{
				text_new.textColorResource = R.color.red
			}
			2 ->
			{
				text_sales_count.textColorResource = R.color.red
			}
			5 ->
			{
				text_price.textColorResource = R.color.red
				image_price.imageResource = R.mipmap.ss_jg_xz2
			}
			6 ->
			{
				text_price.textColorResource = R.color.red
				image_price.imageResource = R.mipmap.ss_jg_xz
			}
			4 ->
			{
				text_commission_rate.textColorResource = R.color.red
			}
		}
	}
}
