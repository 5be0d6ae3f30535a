/*
 * Requests the next page of business posts for the selected tab on an IO thread and handles it on
 * the main thread. The check and result actions receive the fragment, while the error action
 * receives this loader. A throw in doOnNext goes to the error action.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.ArticleData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class ArticlesLoadFunction(val fragment: BusinessFragment) : Function0<Unit> {
    override fun invoke() {
        load()
    }


    fun load() {
        // Position 0 sends an empty tab id.
        val tab_post: String = if (fragment.currentPosition == 0) "" else
            fragment.tabs[fragment.currentPosition].id.toString()
        val thisActivity = fragment.requireActivity() as MagicBaseActivity
        fragment.api.getBussinessPost(tab_post, fragment.next)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ArticlesCheckAction<ArticleData>(thisActivity, fragment))
                .subscribe(ArticlesResultAction<ArticleData>(thisActivity, fragment),
                        ArticlesErrorAction<ArticleData>(thisActivity, this))
                .addInList(thisActivity.subscriptionList)
    }
}
