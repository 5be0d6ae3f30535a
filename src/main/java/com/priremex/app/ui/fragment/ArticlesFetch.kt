/*
 * Requests one page of business articles for the fragment's selected tab, starting from the
 * fragment's `next` cursor. The request runs on an IO thread and its results arrive on the main
 * thread. Each response passes through the check action before the success or error action runs,
 * and all three actions get this fetcher as their parent. The subscription is added to the
 * activity's subscription list.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ArticleData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class ArticlesFetch(val fragment: BusinessArticleFragment) : () -> Unit {
    override fun invoke() {
        // Tab position 0 sends an empty id. Any other position sends that tab's numeric id as
        // text, so position 3 sends `tabs[3].id.toString()`.
        val id = if (fragment.currentPosition == 0) "" else fragment.tabs[fragment.currentPosition].id.toString()
        val subscription = fragment.api.getBussinessPost(id, fragment.next)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ArticlesFetchCheck<ArticleData>(fragment.requireActivity() as MagicBaseActivity, true, true, this))
                .subscribe(ArticlesFetchSuccess<ArticleData>(fragment.requireActivity() as MagicBaseActivity, true, true, this),
                        ArticlesFetchError<ArticleData>(fragment.requireActivity() as MagicBaseActivity, true, true, this))
        subscription.addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
    }
}
