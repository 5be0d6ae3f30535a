/*
 * Handles a received command by copying the share template for its code into the fragment's edit
 * box, showing a progress dialog and requesting share images. The request runs on the io scheduler
 * and delivers results on the main thread. SaveCommandImageNextAction sees each item first, then
 * the success or error action finishes it. The subscription is added to the activity's list.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.copyShareTemplateByCode
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.ShareImageData
import com.priremex.app.source.state
import com.priremex.app.ui.widget.EditTextWithScrollView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class SaveCommandImageHandler(
    private val fragment: WxGroupFragment,
    private val isShowInPhotos: Boolean,
    private val functor: () -> Unit
) : (CommandData) -> Unit {
    override fun invoke(it: CommandData) {
        // view!! throws if the fragment has no view, so this must run only while its view exists.
        val edit = fragment.view!!.findViewById<EditTextWithScrollView>(R.id.edit)

        /**
         * 按口令复制分享模板
         */
        fragment.copyShareTemplateByCode(edit, it, fragment.shareTemplateData!!)
        // SaveCommandImageErrorAction dismisses this dialog when the request fails.
        ProgressView.showProgress(fragment.activity!!)
        /**
         * 获取分享图片
         */
        fragment.api.getShareImage(
            state.commonProductData.apply {
                // apply changes the shared state's product data in place, so this code and short
                // URL remain there after the request.
                code = it.code
                short_url = it.short_url
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                SaveCommandImageNextAction(
                    fragment.requireActivity() as BaseActivity,
                    this
                )
            )
            .subscribe(
                SaveCommandImageSuccessAction(fragment.requireActivity() as BaseActivity, this),
                SaveCommandImageErrorAction<ShareImageData>((fragment.requireActivity() as BaseActivity), this)
            ).addInList(
                (fragment.requireActivity() as BaseActivity).subscriptionList
            )
    }

}
