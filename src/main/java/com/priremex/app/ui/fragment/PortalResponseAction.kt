/*
 * Takes one portal response from an Rx stream and writes its contents into the fragment reached
 * through parent.refresh.fragment. A guest response sends the user to the re-login screen. A
 * successful response with data is applied only while the requesting activity is still current. It
 * refills the menu grid, both banner lists and the slide pager, may show a popup once, and for a
 * logged-in user chains a profile request that can raise a renewal dialog. Every path except the
 * guest path ends by posting ActionStopRefresh and turning off the activity's swipe-refresh
 * spinner.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.example.lib_base.util.TimeUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionChangeViewPager
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.NoScrollGridLayoutManger
import com.priremex.app.ui.widget.PopUpDialog
import com.priremex.app.ui.widget.ReNewDialog
import com.priremex.app.util.LocalSpUtil
import com.priremex.app.util.doOpener
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Used as an Rx subscriber callback: isNeedHideErrorPage decides whether the error page is hidden
 * on success, isShowToast decides whether a failure message is toasted, and parent supplies the
 * fragment whose lists and views are filled.
 */
internal class PortalResponseAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val parent: RefreshSuccessAction<*>
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // For a guest response the activity is stored in commonX.loginForwardActivity before
        // YuFaDanReLoginActivity is started with action "logout". The early return also skips the
        // refresh-stop steps at the end of call.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other calling activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                // A successful response without data is only logged here; the check below then
                // drops it.
                NLog.e("okhttp:data is null")
            }
            // The views are only touched while the activity that made the request is still in
            // front. If the user has moved on, the result is dropped apart from stopping the
            // refresh. A response without data is dropped the same way.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Casts the payload to PortalData, so on this path T must be PortalData; any other
                // payload type throws ClassCastException.
                val data = wrapper.data as PortalData?
                if (!TextUtils.isEmpty(data!!.popup.image) && state.unShowPopUp) {
                    // unShowPopUp lives in shared state and is cleared before showing, so later
                    // refreshes skip the popup while the flag stays false. An empty image string
                    // skips the popup and leaves the flag set.
                    state.unShowPopUp = false
                    PopUpDialog.newInstance(data.popup.image)
                        .setListener(object : PopUpDialog.OnClickListener {
                            override fun click() {
                                // Tapping the popup passes its entry to doOpener together with the
                                // fragment.
                                doOpener(parent.refresh.fragment, data.popup)
                            }
                        })
                        .show(parent.refresh.fragment.fragmentManager!!, "")
                }
                // Kept in a local because the profile callback below runs later and uses it to
                // decide whether to show the renewal dialog.
                val reNewData = data.service_time
                EventBus.getDefault().post(data.marqueue)

                // The contents are replaced in place rather than swapping the list, so the adapter
                // that holds this list sees the new items after notifyDataSetChanged.
                parent.refresh.fragment.menuList.clear()
                parent.refresh.fragment.menuList.addAll(data.menus)

                parent.refresh.fragment.menuListView?.also { listView ->
                    when {
                        // Both branches use two horizontal rows. Ten or fewer items use
                        // NoScrollGridLayoutManger; more items use a plain GridLayoutManager. For
                        // example, 10 items fill 5 columns of 2, while 11 items need 6 columns and
                        // take the second branch.
                        parent.refresh.fragment.menuList.size <= 10 -> {
                            val manger = NoScrollGridLayoutManger(
                                parent.refresh.fragment.activity,
                                2
                            )
                            manger.orientation = RecyclerView.HORIZONTAL
                            listView.layoutManager = manger
                        }
                        else -> {
                            val manager = GridLayoutManager(
                                parent.refresh.fragment.activity,
                                2
                            )
                            manager.orientation = RecyclerView.HORIZONTAL
                            listView.layoutManager = manager
                        }
                    }
                }
                parent.refresh.fragment.menuAdapter.notifyDataSetChanged()

                when {
                    // llPg is shown only for more than 10 menu items, the same threshold as the
                    // scrolling layout. With an empty menu list its visibility is left unchanged.
                    parent.refresh.fragment.menuList.isNotEmpty() -> when {
                        parent.refresh.fragment.menuList.size <= 10 -> {
                            parent.refresh.fragment.llPg?.visibility = View.GONE
                        }
                        else -> {
                            parent.refresh.fragment.llPg?.visibility = View.VISIBLE
                        }
                    }
                }
                //banner1
                parent.refresh.fragment.bannerList.clear()
                parent.refresh.fragment.bannerList.addAll(data.banners.p1)
                parent.refresh.fragment.bannerAdapter.notifyDataSetChanged()
                //banner2
                parent.refresh.fragment.bannerListP2.clear()
                parent.refresh.fragment.bannerListP2.addAll(data.banners.p2)
                parent.refresh.fragment.bannerAdapterP2.notifyDataSetChanged()

                // The p2 section container is hidden when it has no banners; the p1 list is
                // refilled without any such visibility check.
                if (data.banners.p2.isEmpty()) {
                    parent.refresh.fragment.llP2?.visibility = View.GONE
                } else {
                    parent.refresh.fragment.llP2?.visibility = View.VISIBLE
                }

                parent.refresh.fragment.imgList.clear()
                parent.refresh.fragment.imgList.addAll(data.slides)
                // refresh lets the pager pick up the new imgList, and the pager is hidden when
                // there are no slides.
                parent.refresh.fragment.viewPager?.also { viewPager ->
                    viewPager.refresh()
                    viewPager.visibility = if (parent.refresh.fragment.imgList.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    if (parent.refresh.fragment.imgList.isNotEmpty()) {
                        // The slide at the pager's current item provides bg_color;
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse.
                        parent.refresh.fragment.bottomCircleRectange?.setBgColor(
                            Color.parseColor(parent.refresh.fragment.imgList[viewPager.currentItem].bg_color)
                        )
                        EventBus.getDefault().post(
                            ActionChangeViewPager(
                                Color.parseColor(parent.refresh.fragment.imgList[viewPager.currentItem].bg_color)
                            )
                        )
                    }
                    // A single slide turns off infinite looping and never starts auto-scroll. Two
                    // or more slides loop, and auto-scroll is started with 5000.
                    if (parent.refresh.fragment.imgList.size == 1) {
                        viewPager.setInfiniteLoop(false) //单个item不内部无限滚动
                    } else {
                        viewPager.setInfiniteLoop(true)
                        viewPager.setAutoScroll(5000)
                    }
                }
                // Logged-in users also reload their profile, which may bring up the renewal reminder once a day
                if (NetSource.token.isNotEmpty()) {
                    // requireActivity throws IllegalStateException if the fragment is no longer
                    // attached when this runs.
                    val hostActivity = parent.refresh.fragment.requireActivity() as BaseActivity
                    parent.refresh.fragment.api.getProfile().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // If the user has left hostActivity by the time the profile arrives,
                            // this throws a marker message. The error handler compares against
                            // that exact message to skip its toast, but still posts
                            // ActionHttpError and stops the spinner.
                            if (commonX.currentActivity != hostActivity) {
                                throw Throwable("当前界面已改变")
                            }
                        }.subscribe({ wrapper1 ->
                            if (wrapper1.is_guest) {
                                ToastUtil.toast(wrapper1.message, hostActivity)
                                commonX.loginForwardActivity = hostActivity
                                hostActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (hostActivity !is HomeActivity) {
                                    hostActivity.finish()
                                }
                                return@subscribe
                            } else if (wrapper1.status) {
                                if (wrapper1.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                if (commonX.currentActivity == hostActivity && wrapper1.data != null) {
                                    hostActivity.hideErrorPage()
                                    val data1 = wrapper1.data as UserProfileData?
                                    state.userProfileData = data1!!
                                    // The key is per user. For profile id 42 it is "activity42",
                                    // and it holds the time the user last answered the renewal
                                    // dialog.
                                    val ringStr = "activity${state.userProfileData.profile.id}"
                                    val mills = LocalSpUtil.getLong(ringStr)
                                    val mDateSp = TimeUtil.timeStamp2Date(mills)
                                    val mDateNow = TimeUtil.timeStamp2Date(System.currentTimeMillis())

                                    // The dialog appears when the server asks for it and the saved
                                    // time falls on a different day from now. Both cancel and
                                    // click store the current time, so an answered dialog stays
                                    // hidden until the next day.
                                    if (reNewData.show_alert && !TimeUtil.isSameDay(mDateSp, mDateNow)) {
                                        ReNewDialog.newInstance(reNewData)
                                            .setListener(object : ReNewDialog.OnClickListener {
                                                override fun cancel() {
                                                    LocalSpUtil.saveLong(
                                                        ringStr,
                                                        System.currentTimeMillis()
                                                    )
                                                }

                                                override fun click() {
                                                    LocalSpUtil.saveLong(
                                                        ringStr,
                                                        System.currentTimeMillis()
                                                    )
                                                    // state.url is set to the profile's yfd_url before
                                                    // CommonWebViewActivity starts, so the value is
                                                    // already stored when that screen opens.
                                                    state.url = state.userProfileData.yfd_url
                                                    parent.refresh.fragment.requireActivity()
                                                        .startActivity<CommonWebViewActivity>("from" to "")
                                                }
                                            })
                                            .show(parent.refresh.fragment.fragmentManager!!, "")
                                    }
                                }
                            } else {
                                if (true) {
                                    ToastUtil.toast(wrapper1.message, hostActivity)
                                }
                                if (commonX.currentActivity == hostActivity) {
                                }
                            }
                            // The profile response also stops refreshing, looking up the refresh
                            // view by id in hostActivity.
                            MagicBus.post(ActionStopRefresh())
                            (hostActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.also {
                                it.isRefreshing = false
                            }

                        }, {
                            MagicBus.post(ActionHttpError())
                            (hostActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.also {
                                it.isRefreshing = false
                            }
                            if(it.message != "当前界面已改变") {
                                // A Throwable with no message falls back to the net_error string
                                // resource.
                                val msg: String = when(it.message) {
                                    null -> {
                                        hostActivity.getString(R.string.net_error)
                                    }
                                    else -> {
                                        it.message!!
                                    }
                                }
                                Log.e("11111111", msg)
                                if (true) {
                                    ToastUtil.toast(msg, hostActivity)
                                }
                            }
                        }).addInList(hostActivity.subscriptionList)
                }
            }
        } else {
            // A failed response toasts its message only when the constructor asked for toasts.
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // Reached on success and failure but not for guests. The safe cast means that if the
        // activity has no SwipeRefreshLayout with id refresh, only the bus post takes effect.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.also {
            it.isRefreshing = false
        }
    }
}
