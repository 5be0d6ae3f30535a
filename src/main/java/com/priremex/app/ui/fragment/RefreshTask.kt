/*
 * Reloads the type tags for a MaterialTabFragment and is the function behind its refresh and
 * refresh2. It requests only while the fragment has a view and is visible, and it turns the
 * pull-to-refresh spinner on first. The response then goes to RefreshActivityGuard and to the
 * success and error actions, all built with the same activity and this task.
 */
package com.priremex.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class RefreshTask(
    val fragment: MaterialTabFragment
) : () -> Unit {
    override fun invoke() {
        fragment.set_loading( false)
        if (fragment.isReady && fragment.userVisibleHint) {
            fragment.isLoaded = true
            fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
           // TYPE_MATERIAL pages ask for material types; any other pageType asks for team types.
           if(fragment.pageType!=TYPE_MATERIAL){
           fragment.api.materialTeamType
           }else{
               fragment.api.materialType
           }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshActivityGuard(fragment.activity!! as MagicBaseActivity, true, true, this))
                .subscribe(
                    RefreshSuccessAction(fragment.activity!! as MagicBaseActivity, true, true, this),
                    RefreshErrorAction<Any>(fragment.activity!! as MagicBaseActivity, true, true, this)
                )
                .addInList((fragment.activity as MagicBaseActivity).subscriptionList)
        }
    }
}
