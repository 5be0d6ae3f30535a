/*
 * Fetches the next page of materials for MaterialTabFragment and appends it to the fragment's
 * adapter. The fragment's next field is a page cursor: it is read before the request and replaced
 * from each successful response, and zero means there is nothing more to fetch. The request runs
 * on the IO scheduler and its results are handled on the main thread. A response that arrives
 * after the screen has changed is turned into an error, which is then dropped without a toast.
 * Guest responses send the user to re-login. Every success or failure response also stops the
 * refresh spinner.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.MaterialListData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import android.util.Log
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class MaterialTabFragmentLoadMore(
    private val fragment: MaterialTabFragment
) : () -> Unit {
    override fun invoke() {
        // A zero cursor means no request is made and the adapter is given an empty batch instead
        // of new items.
        if (fragment.next == 0L) {
            fragment.materialTabRecyclerAdapter.addAll(emptyList())
        } else {
            fragment.set_loading(false)
            // Picks the endpoint. With pageType 2000 and materialID 0, the call is
            // getMaterialListCid and also passes fragment.all. With pageType 2000 and materialID
            // 5, or any other pageType, the call is getMaterialList with just the ID and cursor.
            val observable = if (fragment.pageType == 2000 && fragment.materialID == 0) {
                fragment.api.getMaterialListCid(fragment.materialID, fragment.all, fragment.next)
            } else {
                fragment.api.getMaterialList(fragment.materialID, fragment.next)
            }
            // This activity is captured at request time so the handlers can compare it with
            // commonX.currentActivity when the response arrives.
            val thisActivity = fragment.activity!! as MagicBaseActivity
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object : Action1<ResponseWrapper<MaterialListData>> {
                    override fun call(wrapper: ResponseWrapper<MaterialListData>) {
                        // Drop the response once the requesting screen is no longer in front
                        if (commonX.currentActivity != thisActivity) {
                            // Throwing here skips the success handler and goes to the error
                            // callback below. That callback matches this message, posts the error,
                            // and pauses the footer without showing a toast.
                            throw Throwable("当前界面已改变")
                        }
                    }
                })
                .subscribe(object : Action1<ResponseWrapper<MaterialListData>> {
                    override fun call(wrapper: ResponseWrapper<MaterialListData>) {
                        // A guest response sends the user to re-login, and the refresh spinner is
                        // stopped below as for the other responses.
                        if (wrapper.is_guest) {
                            ToastUtil.toast(wrapper.message, thisActivity)
                            // Records this screen as loginForwardActivity before the re-login
                            // screen opens. HomeActivity is not finished, so it stays underneath.
                            commonX.loginForwardActivity = thisActivity
                            AnkoInternals.internalStartActivity(
                                thisActivity,
                                YuFaDanReLoginActivity::class.java,
                                arrayOf("action" to "logout")
                            )
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                        } else if (wrapper.status) {
                            if (wrapper.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            // A null data field is only logged, and nothing is added. Items are
                            // appended only while this screen is still in front.
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                thisActivity.hideErrorPage()
                                val data = wrapper.data!!
                                // Moves the cursor forward before appending, so the next loadMore
                                // asks for the following page. A returned next of 0 ends paging on
                                // the next call.
                                fragment.next = data.next
                                fragment.materialTabRecyclerAdapter.addAll(data.items)
                                // The check covers all the adapter's data, not just this batch. An
                                // empty list is cleared and the ll_empty view is shown; any items
                                // hide it again.
                                if (fragment.materialTabRecyclerAdapter.allData.isEmpty()) {
                                    fragment.materialTabRecyclerAdapter.clear()
                                    fragment.view!!.findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
                                } else {
                                    fragment.view!!.findViewById<View>(R.id.ll_empty).visibility = View.GONE
                                }
                            }
                        } else {
                            // A false status pauses the load-more footer, so paging stops until it
                            // is resumed, and the server message is shown.
                            fragment.materialTabRecyclerAdapter.pauseMore()
                            ToastUtil.toast(wrapper.message, thisActivity)
                        }
                        // Reached on success, failure and guest responses, so the refresh always
                        // stops.
                        MagicBus.post(ActionStopRefresh())
                        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    }
                }, object:Action1<Throwable>{
                    override  fun call(e: Throwable) {
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                        // The footer is paused here as well, so a network failure does not keep
                        // requesting pages.
                        fragment.materialTabRecyclerAdapter.pauseMore()
                        if (e.message != "当前界面已改变") {
                            val errorMessage =
                                e.message ?: thisActivity.getString(R.string.net_error)
                            Log.e("11111111", errorMessage)
                            ToastUtil.toast(errorMessage, thisActivity)

                        }
                    }
                })
                .addInList(thisActivity.subscriptionList)
        }
    }

}
