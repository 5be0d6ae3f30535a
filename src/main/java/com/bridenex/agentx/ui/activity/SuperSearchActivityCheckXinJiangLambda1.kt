/*
 * Handles the HTTP reply to one product's page check within a batch whose count is held in the
 * shared size counter. A reply that is null, empty or missing the marker text removes that product
 * from the batch list, the activity's goodList and the adapter. The callback whose index equals
 * size.element - 1 then dismisses the progress view and adds the remaining items to the adapter
 * and goodList. An error shows its message when there is one and still lets that last index
 * publish.
 */
package com.bridenex.agentx.ui.activity

import android.text.TextUtils
import android.widget.Toast
import com.priremex.app.data_transfer_object.CommonProductData
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp.OkhttpCallBack
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class SuperSearchActivityCheckXinJiangLambda1 (val data: CommonProductData,val index:Int,val activity: SuperSearchActivity,val url: String,val items:MutableList<CommonProductData>,val size:Ref.IntRef): OkhttpCallBack() {

    override fun onUi(s: String?) {
        // Drop products whose page does not offer free shipping
        if (s.isNullOrEmpty()||!s!!.contains("免运费")){
            items.remove(data)
            activity.goodList.remove(data)
            activity.superSearchRecyclerAdapter.remove(data)
        }
        // The last check publishes the remaining items
        if (index==size.element-1){
            ProgressView.dismissProgress()
            activity.superSearchRecyclerAdapter.addAll(items)
            activity.goodList.addAll(items)
        }
    }

    override fun onError(e: IOException?) {
        if (!TextUtils.isEmpty(e?.message)){
            val toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
            toast.setText(e?.message!!)
            toast.show()
        }
        // Unlike onUi, the progress view is dismissed on every error, whatever the index.
        ProgressView.dismissProgress()
        // The last check publishes the remaining items
        if (index==size.element-1){
            activity.superSearchRecyclerAdapter.addAll(items)
            activity.goodList.addAll(items)
        }
    }

}
