/*
 * Handles the share-template click. It shows a progress dialog, calls api.shareTemplate on the IO
 * scheduler and handles the result on the main thread. On success it stores the returned
 * token_value in the saved VIP identity, posts RefreshWallet, then runs the share routine that
 * matches data.type. The subscription is added to the activity's subscriptionList.
 */
package com.priremex.app.ui.adapter

import android.view.View
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.APIs
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

class ShareTemplateClickAction(
    private val rootView: View,
    private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
    private val data: CommonProductData
) {
    fun invokeSuspend() {

        // The cast throws ClassCastException unless the view's context is a BaseActivity.
        val activity = rootView.context as BaseActivity
        activity.showProgressDialog()
        activity.api.shareTemplate
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // doOnNext hides the dialog only when an item arrives; the error callback hides it
                // itself.
                activity.hideProgressDialog()
            }
            .subscribe(
                {
                    it.handleResponseData {
                        // If there is no identity, the token assignment is skipped and vip is
                        // saved as returned.
                        val vip = UserManager.getFakeOrRealUserVipIdentityObject() as VipIdentity?
                        vip?.extra_limit?.token_value = it.token_value
                        // 保存个人信息到本地
                        UserManager.setVipIdentityObject(vip)

                        RxBus.getDefault().post(RefreshWallet())

                        // Any type other than HotDate or CommunityShareImage still gets the token
                        // update but shares nothing.
                        when (data.type) {
                            APIs.HotDate -> {
                                shareHotDate(rootView, data)
                            }
                            APIs.CommunityShareImage -> {
                                shareCommunityShareImage(rootView, data)
                            }
                        }
                    }

                }, {
                    activity.hideProgressDialog()
                    it.handleServerError(activity)
                })
            .addInList(activity.subscriptionList)
    }
}
