/*
 * Handles the reply for one product in a batch that is being checked. It drops the product when
 * the reply lacks the required text, and it adds the batch when the last index answers.
 */
package com.priremex.app.ui.activity

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp.OkhttpCallBack

internal class TypeActivityCheckXinJiangCallback(
    private val item: CommonProductData,
    private val index: Int,
    private val activity: TypeActivity,
    private val url: String,
    private val items: MutableList<CommonProductData>,
    private val isAddItems: Boolean,
    private val size: Ref.IntRef
) : OkhttpCallBack() {
    override fun onUi(s: String?) {
        // A null reply, or one without "免运费", removes the item from the batch, the adapter and
        // goodList.
        if (s == null || !s.contains("免运费")) {
            items.remove(item)
            activity.adapter.remove(item)
            activity.goodList.remove(item)
        }
        /***
         *    当所有的网络请求完成以后, 并且list中有数据
         */
        if (index == size.element - 1 && isAddItems) {
            activity.adapter.addAll(items)
            activity.goodList.addAll(items)
        }
    }

    /**
     * Errors only toast, and the item is kept. A failed last index still adds the batch.
     */
    override fun onError(e: IOException?) {
        ToastUtil.toast(activity.getString(R.string.net_error), activity)
        if (index == size.element - 1 && isAddItems) {
            activity.adapter.addAll(items)
            activity.goodList.addAll(items)
        }
    }
}
