/*
 * Starts one page load of business posts for the fragment's selected tab, fetching on an IO thread
 * and delivering on the main thread. Each response passes the check action first; a throw there
 * goes to the error action, otherwise the result action runs. The subscription joins the
 * activity's list.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.ArticleData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class Articles2LoadFunction(val fragment: BusinessFragment) : Function0<Unit> {
    override fun invoke() {
        load()
    }


    fun load() {
        // Position 0 sends an empty tab id.
        val tab_post: String = if (fragment.currentPosition == 0) "" else
            fragment.tabs[fragment.currentPosition].id.toString()
        val thisActivity = fragment.requireActivity() as MagicBaseActivity
        // fragment.next is the page cursor that the result action advances after each successful
        // response.
        fragment.api.getBussinessPost(tab_post, fragment.next)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Articles2CheckAction<ArticleData>(thisActivity, this))
                .subscribe(Articles2ResultAction<ArticleData>(thisActivity, this),
                        Articles2ErrorAction<ArticleData>(thisActivity, this))
                .addInList(thisActivity.subscriptionList)
    }
}
