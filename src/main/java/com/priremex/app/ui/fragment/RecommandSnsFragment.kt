/*
 * Shows the shared product's text and images as a post list. Images from state.commonProductData
 * are packed three per row into SnsImgData and given to SnsAdapter. A header view shows the post
 * text and the team's name and avatar. The header and adapter are lazy and are first built in
 * initView, which relies on the view already inflated by onCreateView. Long-pressing the text
 * copies it, and the adapter's image callback opens ImageViewer at the given index.
 */
package com.priremex.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.lib_base.img.GlideApp
import com.example.lib_base.img.ImageViewer
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.SnsImgData
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.SnsAdapter
import kotlinx.android.synthetic.main.fragment_recommand_sns.view.*
import kotlinx.android.synthetic.main.header_view_product_detail.view.*
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.commonX

class RecommandSnsFragment : BaseFragment() {

    companion object {
        fun newInstance() = RecommandSnsFragment()
    }

    /**
     * Filled only by initView and never cleared, only appended to.
     */
    val imgList: MutableList<SnsImgData> = ArrayList()

    /**
     * Built once on first access, so the text, avatar and visibility reflect state at that moment
     * only.
     */
    val headerView: View by lazy {
        val header=layoutInflater.inflate(R.layout.header_view_product_detail,null)

        val item=state.commonProductData

        header.run {
            text_content_sns.text=item.text
            tv_name.text=state.userProfileData.taoke.team

            text_content_sns.onLongClick(returnValue = true){
                val clipboard=ClipboardManager(context)
                clipboard.copyInClipboard(text_content_sns)
                // Records the copied text in shared state as well as on the clipboard.
                state.clipTextBySelf=text_content_sns.text.toString()
                ToastUtil.toast(getString(R.string.copy_success),clipboard.context)
            }

            GlideApp.getInstance().glideLoadCrop(context,state.userProfileData.taoke.avatar,iv_avatural,R.mipmap.default_avatar)

         // The post block is hidden only when there is no text and no images; for example, empty
         // text with two images keeps it visible.
         if(item.text==""){
                if(item.images.isEmpty()) {
                   ll_sns.visibility=View.GONE
                }
               else {
                    ll_sns.visibility=View.VISIBLE
                }
            }
            else{
                ll_sns.visibility=View.VISIBLE
            }
        }

        return@lazy header

    }

    private val snsAdapter by lazy {
        // The activity is looked up at click time, and nothing opens if commonX.currentActivity is
        // null.
        SnsAdapter(context,{i->
            commonX.currentActivity?.run {
                ImageViewer.showDialog(state.commonProductData.images,i,this.supportFragmentManager)
            }
        }).apply {
            addHeader(object :RecyclerArrayAdapter.ItemView{
                override fun onCreateView(parent: ViewGroup?): View {
                    // Always returns the same header instance, and binding does nothing because
                    // its content is set when the lazy header is built.
                    return headerView
                }
                override fun onBindView(headerView: View?) {

                }
            })
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommand_sns, container, false)
    }

    override fun initView() {
        super.initView()
        // Group the product images into rows of up to three
        if(state.commonProductData.images.isNotEmpty()){
            // For example, 7 images give x = 0, 3 and 6, so the rows are (0,1,2), (3,4,5) and (6),
            // with url2 and url3 left unset in the last row.
            for(x in 0..state.commonProductData.images.size-1 step 3){
                imgList.add(
                    SnsImgData().apply {
                        url1=state.commonProductData.images[x]
                        if(x+1<state.commonProductData.images.size)
                            url2=state.commonProductData.images[x+1]
                        if(x+2<state.commonProductData.images.size)
                            url3=state.commonProductData.images[x+2]
                    }
                )
            }
        }

        // This first access to snsAdapter also builds it and its header.
        snsAdapter.addAll(imgList)

        // The `!!` requires initView to run after onCreateView has returned a view.
        view!!.recycler_product_detail_sns.apply {
            layoutManager=LinearLayoutManager(context)
            adapter=snsAdapter
        }
    }

    override fun initEvent() {
        super.initEvent()
    }

}
