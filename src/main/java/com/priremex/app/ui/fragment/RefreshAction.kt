package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ProductData
import kotlin.jvm.internal.Ref
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Refresh callback for the home tab. Invoking it reloads the item list and then, on success, the
 * portal data.
 */
internal class RefreshAction (val fragment: HomeTabOneFragment): () -> Unit{
        override fun invoke() {
           doRefresh()
        }

        fun doRefresh() {
            fragment.set_loading(false)
            // The same holder instance goes to all three handlers of this request.
            val reNewData = Ref.ObjectRef<Any?>()
            //首页数据刷新总访问
            fragment.api.getDtkItemsHome("","1") .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                     RefreshDoOnNextAction<ProductData>(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        refreshAction = this@RefreshAction,
                        reNewData = reNewData
                    )
                )
                .subscribe(
                     RefreshSuccessAction<ProductData>(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        refreshAction = this@RefreshAction,
                        reNewData = reNewData
                    ),
                     RefreshErrorAction<ProductData>(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        refreshAction = this@RefreshAction,
                        reNewData = reNewData
                    )
                )
                .addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
        }

    }
