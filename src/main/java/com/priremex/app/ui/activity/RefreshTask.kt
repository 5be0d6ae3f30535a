/*
 * Reloads TypeActivity's product list from the start. It turns on the refresh_layout spinner,
 * clears the paging cursors and picks the API call by position. It then subscribes on the io
 * scheduler and delivers results on the main thread through TypeActivityRefreshDoOnNext,
 * RefreshSuccessAction and RefreshErrorAction, each given this task as parent.
 */
package com.priremex.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class RefreshTask(private val host: MagicBaseActivity) : () -> Unit {
    /**
     * The host must be a TypeActivity; any other host makes this cast throw ClassCastException.
     */
    val typeActivity: TypeActivity get() = host as TypeActivity

    override fun invoke() {
        refreshTypeList()
    }

    private fun refreshTypeList() {
        typeActivity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        typeActivity.is_loading = false
        // The cursors are cleared before the request is built, so the pdd call below always
        // receives an empty next and list_id.
        typeActivity.next = ""
        typeActivity.list_id = ""
        // Position -1 and any position other than -3, -99 and 1 both call getDtkItemsType; for
        // example, position 5 falls to the else branch and, not being 1, loads getDtkItemsType.
        when (typeActivity.position) {
            -1 -> {
                // 大淘客
                typeActivity.api.getDtkItemsType(typeActivity.cid, typeActivity.classify, typeActivity.has_coupon, typeActivity.only_tmall, typeActivity.sort.toString(), "")
            }
            -3 -> {
                // 聚划算
                typeActivity.api.getJuhuasuan(1, typeActivity.has_coupon, typeActivity.only_tmall, typeActivity.sort.toString(), "")
            }
            -99 -> {
                // 拼多多
                typeActivity.api.getPddItemsHome(typeActivity.next, typeActivity.list_id, "1")

            }
            else -> {
                //淘抢购
                if (typeActivity.position == 1) {
                    typeActivity.api.getTaoqianggou(1, typeActivity.has_coupon, typeActivity.only_tmall, typeActivity.sort.toString(), "")
                } else {
                    // 大淘客
                    typeActivity.api.getDtkItemsType(typeActivity.cid, typeActivity.classify, typeActivity.has_coupon, typeActivity.only_tmall, typeActivity.sort.toString(), "")
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(TypeActivityRefreshDoOnNext<ProductData>(typeActivity, true, false,this))
                .subscribe(
                        RefreshSuccessAction<ProductData>(typeActivity, true, false,this),
                        RefreshErrorAction<ProductData>(typeActivity, true, false,this)
                )
                .addInList(typeActivity.subscriptionList)
    }
}
