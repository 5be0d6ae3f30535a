/*
 * Lets the user choose one product group from a server-fetched list and save it to their profile.
 * The refresh lambda loads the groups off the main thread, shows them on the main thread, and puts
 * a built-in default group with id 0 in front. It pre-selects whichever group matches the
 * profile's group_id. The adapter's click listener keeps exactly one row selected, and the button
 * sends that row's id through changeProfile, stores it in shared state, reloads the profile and
 * closes the screen. Both requests handle guest and error results the same way and add their
 * subscriptions to the activity's subscriptionList.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.actions.refreshUserProfile
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.SelectedProductGroupsData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.SelectProductGroupRecyclerAdapter
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelectProductGroupActivity(override var content_layout_id: Int = R.layout.activity_select_product_group) :
    BaseActivity() {
    /**
     * Kept as a lambda property so that initView and reload run the same load.
     */
    val refresh: () -> Unit = {
        val call = api.getSelectedProductGroupsData()
        val thisActivity = this@SelectProductGroupActivity as MagicBaseActivity

        thisActivity.showProgressDialog()
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // results are dropped once the user has left this screen
                if (commonX.currentActivity != thisActivity) {
                    // Throwing sends the stream to the error callback, which recognises this exact
                    // message and skips the toast.
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe(onNext@{
                // A guest result shows the server message and records this activity as
                // loginForwardActivity. It then opens the re-login screen with action=logout,
                // closes this screen unless it is a HomeActivity, and returns before any list
                // handling.
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)

                    commonX.loginForwardActivity = thisActivity
                    AnkoInternals.internalStartActivity(
                        thisActivity,
                        YuFaDanReLoginActivity::class.java,
                        arrayOf("action" to "logout")
                    )

                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    return@onNext
                }

                if (it.status) {
                    // Null data is only logged; the guarded block below then adds nothing to the
                    // list.
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }

                    if (commonX.currentActivity == thisActivity && it.data != null) {
                        thisActivity.hideErrorPage()

                        val data = it.data!!

                        // Example: if group_id is 5 and the server returns ids 3 and 5, group 5 is
                        // marked. If group_id is 9, no group matches and the default group is
                        // marked instead.
                        val user_group_id = state.userProfileData.profile.group_id
                        val user_selected_group = data.groups.firstOrNull {
                            it.id == user_group_id
                        }

                        // Id 0 matches the id the button sends when nothing is selected.
                        val default_group = SelectedProductGroupsData.Group(
                            id = 0L,
                            name = "默认分组"
                        )

                        if (user_selected_group != null) {
                            user_selected_group.is_selected = true
                        } else {
                            default_group.is_selected = true
                        }

                        // Added before the server groups, so the default group is always the first
                        // row this call adds.
                        adapter.add(default_group)

                        adapter.addAll(data.groups)
                    }
                } else {
                    ToastUtil.toast(it.message, thisActivity)
                }

                // The cast uses as?, so a layout without a SwipeRefreshLayout under that id is
                // skipped instead of crashing.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                thisActivity.dismissProgressDialog()
            }, {
                // Any failure, including the screen-changed throw above, posts ActionHttpError and
                // stops both progress indicators.
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                thisActivity.dismissProgressDialog()

                // A null message falls back to the net_error string.
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(
                        if (it.message == null) thisActivity.getString(R.string.net_error) else it.message!!,
                        thisActivity
                    )
                }
            })
            .addInList(thisActivity.subscriptionList)
    }

    /**
     * Lazy, so the adapter is built on first use in initView, once the activity exists to pass as
     * its context.
     */
    val adapter by lazy {
        SelectProductGroupRecyclerAdapter(this).apply {
            // The listener gives single selection by clearing every row's flag, marking the
            // clicked row, and redrawing all rows.
            setOnItemClickListener { position ->
                val all_data = allData
                all_data.forEach {
                    it.is_selected = false
                }

                getItem(position).is_selected = true
                notifyDataSetChanged()
            }
        }
    }

    override fun reload() {
        refresh()
    }

    override fun initView() {
        super.initView()

        // The adapter is attached before refresh runs, so loaded groups appear in the list that is
        // already bound.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        refresh()
    }

    override fun initEvent() {
        super.initEvent()

        val click_button = findViewById<Button>(R.id.click_button)

        click_button.onClick {
            // ignore clicks that follow the previous one within a second
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_button.id
                ViewX.touchTime = System.currentTimeMillis()

                // The first selected row is used; with an empty list this is null and id 0 is
                // sent.
                val selected_group = adapter.allData.find {
                    it.is_selected
                }

                val call = api.changeProfile(
                    APIs.ChangeGroup(
                        selected_group?.id ?: 0L
                    )
                )

                val thisActivity = this@SelectProductGroupActivity as MagicBaseActivity

                thisActivity.showProgressDialog()
                call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // results are dropped once the user has left this screen
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe(onNext@{
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, thisActivity)

                            commonX.loginForwardActivity = thisActivity
                            AnkoInternals.internalStartActivity(
                                thisActivity,
                                YuFaDanReLoginActivity::class.java,
                                arrayOf("action" to "logout")
                            )

                            if (thisActivity !is HomeActivity)
                                thisActivity.finish()
                            return@onNext
                        }

                        if (it.status) {
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }

                            // Unlike refresh, this block does not check for null data; a true
                            // status alone lets the save go ahead.
                            if (commonX.currentActivity == thisActivity) {
                                thisActivity.hideErrorPage()

                                // The chosen group is stored before the profile is reloaded and
                                // the screen closes. With nothing selected, id 0 was sent, so the
                                // default group is stored.
                                state.selectedProductGroup = selected_group
                                        ?: SelectedProductGroupsData.Group(id = 0L, name = "默认分组")

                                this@SelectProductGroupActivity.refreshUserProfile()

                                // A different ToastUtil, written with its full package name, shows
                                // the set_ok message.
                                com.example.lib_base.util.ToastUtil.toast(
                                    this@SelectProductGroupActivity.getString(R.string.set_ok),
                                    this@SelectProductGroupActivity
                                )
                                // The screen closes only on success; on failure it stays open with
                                // the current selection.
                                this@SelectProductGroupActivity.finish()
                            }
                        } else {
                            ToastUtil.toast(it.message, thisActivity)
                        }

                        MagicBus.post(ActionStopRefresh())
                        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                        thisActivity.dismissProgressDialog()
                    }, {
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                        thisActivity.dismissProgressDialog()

                        if (it.message != "当前界面已改变") {
                            ToastUtil.toast(
                                if (it.message == null) thisActivity.getString(R.string.net_error) else it.message!!,
                                thisActivity
                            )
                        }
                    })
                    .addInList(thisActivity.subscriptionList)
            }
        }
    }
}
