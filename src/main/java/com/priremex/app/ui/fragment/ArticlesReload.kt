/*
 * Makes the same request as `ArticlesFetch`: the same tab-id rule and the fragment's current
 * `next` cursor, on an IO thread with results on the main thread. Only the handlers differ,
 * because this sends responses through the Reload check, success and error actions. The resulting
 * subscription goes into the activity's subscription list.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ArticleData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class ArticlesReload(val fragment: BusinessArticleFragment) : () -> Unit {
    override fun invoke() {
        val id = if (fragment.currentPosition == 0) "" else fragment.tabs[fragment.currentPosition].id.toString()
        val subscription = fragment.api.getBussinessPost(id, fragment.next)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ArticlesReloadCheck<ArticleData>(fragment.requireActivity() as MagicBaseActivity, true, true, this))
                .subscribe(ArticlesReloadSuccess<ArticleData>(fragment.requireActivity() as MagicBaseActivity, true, true, this),
                        ArticlesReloadError<ArticleData>(fragment.requireActivity() as MagicBaseActivity, true, true, this))
        subscription.addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
    }
}
