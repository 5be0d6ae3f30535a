/*
 * Shows one tab of a paged, pull-to-refresh team list, where position picks the tab and
 * api.getMyTeams is called with the matching letter. refresh fetches the first page and replaces
 * the adapter's contents. loadMore is fired by the adapter's more footer; it requests the page
 * held in next and appends the result. Before any items reach the adapter, setData fills each
 * item's this_month and last_month from the response's contributions. refresh runs only once
 * isReady is set and the fragment is visible. Both loaders drop results when the current activity
 * has changed, send guest users to relogin, and stop the refresh spinner on success and failure
 * alike.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.MyTeamsData
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.MyTeamActivity
import com.priremex.app.ui.adapter.MyTeamsRecyclerAdapter

import org.jetbrains.anko.internals.AnkoInternals

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * position selects both the query letter (0 to "a", 1 to "b", 2 to "c") and the contribution level
 * that setData reads.
 */
class MyTeamsFragment(var position: Int = 0) : BaseFragment() {

	companion object {
		/**
		 * Only stores position; onSaveInstanceState and onCreate carry it across recreation.
		 */
		fun newInstance(position: Int): MyTeamsFragment {
			return MyTeamsFragment(position)
		}
	}

	private var viewModel: MyTeamsViewModel? = null

	/**
	 * Page number taken from the last response and passed to loadMore; 0 means there are no
	 * further pages.
	 */
	var next = 1
	/**
	 * Set in onCreateView, so refresh can rely on view!! only after inflation.
	 */
	var isReady = false

	var is_first_show = true


	/**
	 * Lazy because requireActivity needs an attached fragment; initView is the first to touch it.
	 * Both showing and clicking the more footer call loadMore, so a paused footer can be clicked
	 * to retry.
	 */
	val adapter: MyTeamsRecyclerAdapter by lazy {
		MyTeamsRecyclerAdapter(requireActivity()).apply {
			setNoMore(R.layout.no_more)
			setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
				override fun onMoreShow() {
					loadMore.invoke()
				}

				override fun onMoreClick() {
					loadMore.invoke()
				}
			})
		}
	}


	/**
	 * Mutates items in place and must run before they are added to the adapter. For each item it
	 * takes the first contribution whose user_id equals item.id, reads the tab's level field (0
	 * when none matches) and divides by 100, e.g. 1234 becomes 12.34f before the string helpers
	 * format it. A position outside 0 to 2 leaves both fields untouched.
	 */
	fun setData(data: MyTeamsData) {
		val contributions = data.contributions

		for (item in data.items) {

			when (position) {
				0 -> {
					item.this_month = ((contributions.this_month.firstOrNull { it.user_id == item.id }?.level_a ?: 0) / 100.0f).toString().cleanEndNumber().to2DecimalString()
					item.last_month = ((contributions.last_month.firstOrNull { it.user_id == item.id }?.level_a ?: 0) / 100.0f).toString().cleanEndNumber().to2DecimalString()
				}
				1 -> {
					item.this_month = ((contributions.this_month.firstOrNull { it.user_id == item.id }?.level_b ?: 0) / 100.0f).toString().cleanEndNumber().to2DecimalString()
					item.last_month = ((contributions.last_month.firstOrNull { it.user_id == item.id }?.level_b ?: 0) / 100.0f).toString().cleanEndNumber().to2DecimalString()
				}
				2 -> {
					item.this_month = ((contributions.this_month.firstOrNull { it.user_id == item.id }?.level_a ?: 0) / 100.0f).toString().cleanEndNumber().to2DecimalString()
					item.last_month = ((contributions.last_month.firstOrNull { it.user_id == item.id }?.level_a ?: 0) / 100.0f).toString().cleanEndNumber().to2DecimalString()
				}
			}

		}
	}

	/**
	 * Does nothing until the view exists and the tab is visible, so early visibility changes are
	 * ignored.
	 */
	val refresh: () -> Unit = {
		if (isReady && userVisibleHint) {
			val view = view!!

			view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply { isRefreshing = true }
			val thisActivity = requireActivity() as MagicBaseActivity
			set_loading(false)

			val _api = api.getMyTeams(when (position) {
				0 -> "a"
				1 -> "b"
				2 -> "c"
				else -> ""
			})

			// The network call runs on the io scheduler and results come back on the main thread.
			// Throwing in doOnNext when the user has moved to another activity sends the result to
			// the error handler instead of the list.
			_api.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext { if (commonX.getCurrentActivity() == thisActivity) {} else throw Throwable("当前界面已改变") }
					.subscribe({

						// A guest response shows the message, opens relogin with action logout,
						// and finishes the activity unless it is HomeActivity.
						if (it.is_guest) {
							ToastUtil.toast(it.message, thisActivity)
							commonX.setLoginForwardActivity(thisActivity)
							AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
							if (thisActivity !is HomeActivity) thisActivity.finish()
							return@subscribe
						} else if (it.status) {
							if (it.data == null) NLog.e("okhttp:data is null")

							if (commonX.getCurrentActivity() == thisActivity && it.data != null) {
								thisActivity.hideErrorPage()
								it.data!!.apply {
									// next is stored before the list changes, so the following
									// loadMore continues from this response.
									this@MyTeamsFragment.next = this.next
									setData(this)
									// Clearing first makes a refresh replace the list rather than
									// append to it.
									adapter.clear()
									adapter.addAll(it.data!!.items)

									(requireActivity() as? MyTeamActivity)?.refresh?.invoke() ?: (requireActivity() as com.bridenex.agentx.ui.activity.MyTeamActivity).refresh()
								}
							}
						} else {
							ToastUtil.toast(it.message, thisActivity)
							if (commonX.getCurrentActivity() == thisActivity) {
							}
						}
						// The spinner is stopped both through the bus and directly on the layout,
						// if one exists.
						MagicBus.post(ActionStopRefresh())
						(thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
					}, {
						MagicBus.post(ActionHttpError())
						(thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }

						// The marker thrown in doOnNext is passed over silently; any other error
						// is toasted with its message, or net_error when the message is null.
						if (it.message != "当前界面已改变") {
							// 当it.message不为空时，用it.message来toast
							val errorMsg = it.message ?: thisActivity.getString(R.string.net_error)
							Log.e("11111111", errorMsg)
							ToastUtil.toast(errorMsg, thisActivity)
						}
					})
					.addInList(thisActivity.subscriptionList)
		}
	}

	val loadMore: () -> Unit = {
		if (next == 0) adapter.addAll(listOf()) else {
			val thisActivity = requireActivity() as MagicBaseActivity
			set_loading(false)

			// Same tab letter as refresh, plus the stored page number.
			val _api = api.getMyTeams(when (position) {
				0 -> "a"
				1 -> "b"
				2 -> "c"
				else -> ""
			}, next)

			_api.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext { if (commonX.getCurrentActivity() == thisActivity) {} else throw Throwable("当前界面已改变") }
					.subscribe({
						if (it.is_guest) {
							ToastUtil.toast(it.message, thisActivity)
							commonX.setLoginForwardActivity(thisActivity)
							AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
							if (thisActivity !is HomeActivity) thisActivity.finish()
							return@subscribe
						} else if (it.status) {
							if (it.data == null) NLog.e("okhttp:data is null")

							if (commonX.getCurrentActivity() == thisActivity && it.data != null) {
								thisActivity.hideErrorPage()
								it.data!!.apply {
									this@MyTeamsFragment.next = this.next

									setData(this)
									// Appends without clearing, unlike refresh.
									adapter.addAll(it.data!!.items)
								}
							}
						} else {
							// Pausing the footer stops the automatic load on show, which would
							// otherwise repeat the failing request.
							adapter.pauseMore()
							ToastUtil.toast(it.message, thisActivity)
							if (commonX.getCurrentActivity() == thisActivity) {
							}
						}
						MagicBus.post(ActionStopRefresh())
						(thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
					}, {
						MagicBus.post(ActionHttpError())
						(thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
						adapter.pauseMore()

						if (it.message != "当前界面已改变") {
							// 当it.message不为空时，用it.message来toast
							val errorMsg = it.message ?: thisActivity.getString(R.string.net_error)
							Log.e("11111111", errorMsg)
							ToastUtil.toast(errorMsg, thisActivity)
						}
					})
					.addInList(thisActivity.subscriptionList)
		}
	}

	/**
	 * Sets up the swipe colours and listener, attaches the adapter with a vertical layout, then
	 * attempts the first load.
	 */
	override fun initView() {
		super.initView()

		val view = view!!

		view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
			setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
			setOnRefreshListener { refresh() }
		}

		view.findViewById<EasyRecyclerView>(R.id.recycler_view).apply {
			setAdapter(this@MyTeamsFragment.adapter)
			setLayoutManager(LinearLayoutManager(activity))
		}

		refresh.invoke()
	}

	// The arguments live in fields, which a fragment the system recreates with its no-argument
	// constructor would lose; they are kept in the saved state and read back.
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		savedInstanceState?.let { position = it.getInt("position", position) }
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putInt("position", position)
	}

	/**
	 * isReady is raised here, before initView, so refresh's view!! has a view to read.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		isReady = true
		return inflater.inflate(R.layout.my_teams_fragment, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		viewModel = ViewModelProviders.of(this).get(MyTeamsViewModel::class.java)
	}

	/**
	 * Reloads every time the tab becomes visible.
	 */
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		// 当fragment可见时刷新
		if (userVisibleHint) refresh.invoke()
	}

}
