/*
 * Chains two requests, both run on an IO thread and delivered on the main thread. The shareable
 * groups list passes through FriendFragmentRefreshGuard. On a successful status with data, while
 * the activity is still current, the share template request follows through
 * FriendFragmentRefreshGuardCheck and FriendFragmentRefreshHandler. Errors from both requests go
 * to onHttpError. The shared state is the fragment's isReady, userVisibleHint and isLoaded flags,
 * checked on every call.
 */
package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import kotlin.jvm.functions.Function0
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Loads the shareable groups list the first time the fragment is ready and visible, and does
 * nothing after that.
 */
internal class FriendFragmentRefresh(private val fragment: FriendFragment) :
	Function0<Unit> {
	override fun invoke() {
		// isLoaded is set before the request starts, so the list is not requested again, even if
		// this call fails.
		if (fragment.isReady && fragment.userVisibleHint && !fragment.isLoaded) {
			fragment.isLoaded = true
			// These local flags are fixed: the error page is hidden on success, and with
			// isShowToast false a false status or a list request error shows no toast.
			val isNeedHideErrorPage = true
			val isShowToast = false
			val shareableGroupsList = fragment.api.shareableGroupsList
			// requireActivity throws when the fragment is detached, and the cast requires a
			// BaseActivity host.
			val thisActivity: MagicBaseActivity = fragment.requireActivity() as BaseActivity
			shareableGroupsList
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(
					FriendFragmentRefreshGuard<ShareableGroupsData>(
						thisActivity,
						isNeedHideErrorPage,
						isShowToast,
						this@FriendFragmentRefresh
					)
				)
				.subscribe({ wrapper: ResponseWrapper<ShareableGroupsData> ->
					if (wrapper.is_guest) {
						// A guest response opens relogin with action=logout and finishes the
						// activity unless it is HomeActivity. It returns early, so the refresh
						// indicator is not stopped here.
						ToastUtil.toast(wrapper.message, thisActivity)
						// The current activity is recorded as commonX.loginForwardActivity before
						// relogin opens.
						commonX.loginForwardActivity = thisActivity
						AnkoInternals.internalStartActivity(
							thisActivity,
							YuFaDanReLoginActivity::class.java,
							arrayOf("action" to "logout")
						)
						if (thisActivity !is HomeActivity) {
							thisActivity.finish()
						}
						return@subscribe
					}
					if (wrapper.status) {
						if (wrapper.data == null) {
							NLog.e("okhttp:data is null")
						}
						// The share template request runs only while this activity is still the
						// current one, and only when the groups payload came.
						if (commonX.currentActivity == thisActivity && wrapper.data != null) {
							if (isNeedHideErrorPage) {
								thisActivity.hideErrorPage()
							}
							// The activity is looked up again when the response arrives, so the
							// fragment must still be attached then.
							val templateActivity: MagicBaseActivity = fragment.requireActivity() as BaseActivity
							fragment.api.shareTemplate
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.doOnNext(FriendFragmentRefreshGuardCheck<APIs.ShareTemplateData>(templateActivity, true, false, fragment))
								.subscribe(
									FriendFragmentRefreshHandler<APIs.ShareTemplateData>(templateActivity, true, false, fragment),
									{ e: Throwable ->
										onHttpError(templateActivity, e, false)
									}
								).addInList(templateActivity.subscriptionList)
						}
					} else {
						if (isShowToast) {
							ToastUtil.toast(wrapper.message, thisActivity)
						}
						if (commonX.currentActivity == thisActivity) {
						}
					}
					// Runs after both a true and a false status, so the refresh stops either way.
					MagicBus.post(ActionStopRefresh())
					// the activity's swipe refresh layout, if it has one
					(thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
				}, { e: Throwable ->
					onHttpError(thisActivity, e, isShowToast)
				}).addInList(thisActivity.subscriptionList)
		}
	}

	/**
	 * Always stops the refresh. The message is logged, and shown as a toast only when isShowToast
	 * is set.
	 */
	private fun onHttpError(thisActivity: MagicBaseActivity, e: Throwable, isShowToast: Boolean) {
		// ActionHttpError is posted before the refresh indicator is stopped.
		MagicBus.post(ActionHttpError())
		(thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
		// A throwable with exactly this message is neither logged nor shown as a toast.
		if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
			// A null message falls back to the net_error string.
			val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
			Log.e("11111111", message)
			if (isShowToast) {
				// With the false values passed by both callers, no toast is shown here.
				ToastUtil.toast(message, thisActivity)
			}
		}
	}
}
