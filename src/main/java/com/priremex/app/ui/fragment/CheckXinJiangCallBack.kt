package com.priremex.app.ui.fragment

import android.text.TextUtils
import com.example.lib_base.util.ToastUtil
import com.priremex.app.data_transfer_object.CommonProductData
import kotlin.jvm.internal.Ref
import okhttp.OkhttpCallBack
import java.io.IOException

class CheckXinJiangCallBack(private val product: CommonProductData, private val index: Int, private val fragment: SuperSearchFragment, private val url: String, private val items: MutableList<CommonProductData>, private val size: Ref.IntRef) : OkhttpCallBack() {
    // Taken when checkXinJiang sends the request; a later first page moves the fragment's count on
    // and this batch's answers are dropped
    private val batch = fragment.refreshCount

    override fun onUi(s: String?) {
        if (batch != fragment.refreshCount) return
        // Products whose page does not mention free shipping are dropped
        if (s == null || !s.contains("免运费")) {
            items.remove(product)
            fragment.goodList.remove(product)
            fragment.superSearchRecyclerAdapter.remove(product)
        }

        if (index == size.element - 1) {
            fragment.superSearchRecyclerAdapter.addAll(items)
            fragment.goodList.addAll(items)
        }
    }

    override fun onError(e: IOException?) {
        if (batch != fragment.refreshCount) return
        if (!TextUtils.isEmpty(e?.message) && fragment.isAdded) {
            ToastUtil.toast(e?.message!!, fragment.requireActivity())
        }
        // The last check publishes the remaining items, as onUi does
        if (index == size.element - 1) {
            fragment.superSearchRecyclerAdapter.addAll(items)
            fragment.goodList.addAll(items)
        }
    }
}
