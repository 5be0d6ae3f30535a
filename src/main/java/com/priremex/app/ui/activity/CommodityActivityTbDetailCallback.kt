/*
 * Handles the response to a product detail page request and fills the product header with what it
 * finds. On failure it hides the shop block and shows the product's own slide images and similar
 * items. On success it cuts two embedded script variables out of the HTML text and parses them
 * into delivery, protection, seller, item and jump-URL objects, each of which drives its own group
 * of views. When the product has no slide images, the item images replace them in both the
 * activity and the shared state. Last, it picks where detail images come from: local storage, the
 * description URL passed to getTbImage2, or the slide images.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.lib_base.img.GlideApp
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.JumpUrl
import com.priremex.app.data_transfer_object.MdskipData
import com.priremex.app.data_transfer_object.SellerData
import com.priremex.app.data_transfer_object.TaobaoItem
import com.priremex.app.source.state
import com.priremex.app.util.JsonUtil
import java.io.IOException
import kotlinx.android.synthetic.main.header_recycler_commodity.view.*
import okhttp.OkhttpCallBack
import sen.yuan.magic.magic_core.xFunctor.MatchHtmlElementAttrValue

/**
 * Keeps the product, the header root whose child views are found by id, and the activity whose
 * methods load images and similar items.
 */
class CommodityActivityTbDetailCallback(private val product: CommonProductData, private val root: View, private val activity: CommodityActivity) : OkhttpCallBack() {
    /**
     * A failed request gives no seller data, so the shop block is hidden and detail images come
     * from the product's slide images.
     */
    override fun onError(e: IOException?) {
        root.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.GONE
        activity.refreshDetailImages(product.slide_images)
        val ll_same = root.findViewById<LinearLayout>(R.id.ll_same)
        activity.getSimilar(product.id, ll_same)
    }

    override fun onUi(s: String?) {
        // The match result's toString text starts with '[' before the captured group, so removing
        // this prefix leaves the JSON followed by one closing character.
        val mdskiData = MatchHtmlElementAttrValue.match(s, "<script>(var _DATA_Mdskip =  [\n].*?) </script>").toString().replace("[var _DATA_Mdskip =  \n", "")
        // Drops that closing character; the string must hold at least one character or substring
        // throws.
        val mdskiData_tmp = mdskiData.substring(0, mdskiData.length - 1)

        val mdskip = JsonUtil.parseObject(mdskiData_tmp, MdskipData::class.java)


        // Postage and insurance rows change only when the Mdskip JSON parsed to an object.
        if (mdskip!=null){
            val delivery = mdskip.delivery.postage
            // The postage row is shown only when the postage text contains the zero express fee.
            root.findViewById<LinearLayout>(R.id.ll_postage).visibility = when (delivery.contains("快递: 0.00")) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            // Once any item title contains the shipping-insurance label the row stays VISIBLE,
            // because later non-matching items keep the current VISIBLE; with no match it ends
            // GONE, and an empty list leaves it as it was.
            for (consumerProtection in mdskip.consumerProtection.items) {
                root.findViewById<LinearLayout>(R.id.ll_insurance).visibility = when (consumerProtection.title.contains("运费险")) {
                    true -> View.VISIBLE
                    false -> when (root.findViewById<LinearLayout>(R.id.ll_insurance).visibility == View.VISIBLE) {
                        true -> View.VISIBLE
                        false -> View.GONE
                    }
                }
            }
        }

        val detailStr = MatchHtmlElementAttrValue.match(s, "<script>(var _DATA_Detail = .*?)</script>") //注意之后去掉尾巴的","
                .toString().replace("[var _DATA_Detail = ", "")
        // Removing two characters strips both the closing ']' of the toString text and the
        // trailing ',' of the script assignment.
        val detailStr2 = detailStr.substring(0, detailStr.length - 2)
        // Seller, item and jumpUrl are cut out and parsed separately, so one failing to parse only
        // skips the block that uses it.
        val sellerJson = JsonUtil.getItemFromJSonString(detailStr2, "seller")
        val detailItemJson = JsonUtil.getItemFromJSonString(detailStr2, "item")
        val jumpUrlJson = JsonUtil.getItemFromJSonString(detailStr2, "jumpUrl")
        val seller: SellerData? = JsonUtil.parseObject(sellerJson, SellerData::class.java)
        val detailTaobaoItem = JsonUtil.parseObject(detailItemJson, TaobaoItem::class.java)
        val detailJumpUrl = JsonUtil.parseObject(jumpUrlJson, JumpUrl::class.java)


        // Without a parsed item the list is empty and the slide images below stay untouched.
        val detailImageList = if (detailTaobaoItem != null) detailTaobaoItem.images else emptyList()


        // Item images are used only when the product has no slide images of its own.
        if (product.slide_images.size < 1) {
            if (detailImageList.isNotEmpty()){
                val netImages = activity.getImageFromNet(detailImageList)
                activity.imgList.clear()
                activity.imgList.addAll(netImages)

                // The shared product gets the same images in both images and slide_images and is
                // written back to state, then the header pager is refreshed to show them.
                val tmpState = state
                val tmpProduct = tmpState.commonProductData
                // images now refers to the activity's imgList object itself, not a copy.
                tmpProduct.images = activity.imgList
                tmpProduct.slide_images.clear()
                tmpProduct.slide_images.addAll(netImages)

                tmpState.commonProductData = tmpProduct//顺便保存了
                activity.headerView.view_pager.refresh()
            }
        }


        if (seller != null) {
            val shopName = seller.shopName
            // An empty shop name hides the whole shop block, so no ratings or icon are shown.
            if (shopName.isEmpty()) {
                root.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.GONE
            } else {
                root.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.text_shop_name).text = seller.shopName
                // Each rating is looked up by its name from string resources; level "1", "0" and
                // "-1" map to the high, equal and low label and badge, and any other level leaves
                // the badge as it was.
                if (seller.findEvaluateByName(activity.getString(R.string.desc)) != null) {
                    val sellerDescEvaluate = seller.findEvaluateByName(activity.getString(R.string.desc))
                    root.findViewById<TextView>(R.id.text_score_desc).text = sellerDescEvaluate.score
                    root.findViewById<TextView>(R.id.level_desc).apply {
                        when (sellerDescEvaluate.level) {
                            "1" -> {
                                this.text = "高"
                                this.background = resources.getDrawable(R.drawable.bg_high_corner)
                            }
                            "0" -> {
                                this.text = "平"
                                this.background = resources.getDrawable(R.drawable.bg_equal_corner)
                            }
                            "-1" -> {
                                this.text = "低"
                                this.background = resources.getDrawable(R.drawable.bg_low_corner)
                            }
                        }
                    }
                }
                // Same lookup and level mapping for the service rating.
                if (seller.findEvaluateByName(activity.getString(R.string.serv)) != null) {
                    val sellerDescEvaluate = seller.findEvaluateByName(activity.getString(R.string.serv))
                    root.findViewById<TextView>(R.id.text_score_serv).text = sellerDescEvaluate.score
                    root.findViewById<TextView>(R.id.level_serv).apply {
                        when (sellerDescEvaluate.level) {
                            "1" -> {
                                this.text = "高"
                                this.background = resources.getDrawable(R.drawable.bg_high_corner)
                            }
                            "0" -> {
                                this.text = "平"
                                this.background = resources.getDrawable(R.drawable.bg_equal_corner)
                            }
                            "-1" -> {
                                this.text = "低"
                                this.background = resources.getDrawable(R.drawable.bg_low_corner)
                            }
                        }
                    }
                }
                // Same lookup and level mapping for the post rating.
                if (seller.findEvaluateByName(activity.getString(R.string.post)) != null) {
                    val sellerDescEvaluate = seller.findEvaluateByName(activity.getString(R.string.post))
                    root.findViewById<TextView>(R.id.text_score_post).text = sellerDescEvaluate.score
                    root.findViewById<TextView>(R.id.level_post).apply {
                        when (sellerDescEvaluate.level) {
                            "1" -> {
                                this.text = "高"
                                this.background = resources.getDrawable(R.drawable.bg_high_corner)
                            }
                            "0" -> {
                                this.text = "平"
                                this.background = resources.getDrawable(R.drawable.bg_equal_corner)
                            }
                            "-1" -> {
                                this.text = "低"
                                this.background = resources.getDrawable(R.drawable.bg_low_corner)
                            }
                        }
                    }
                }

                if (seller.shopIcon != null) {
                    val imgUrl = if (seller.shopIcon.startsWith("http")) {
                        seller.shopIcon
                    } else {
                        "http:" + seller.shopIcon
                    }
                    GlideApp.getInstance()
                            .glideLoad(
                                    activity,
                                    imgUrl,
                                    root.findViewById<ImageView>(R.id.image_shop),
                                    R.color.light_blue
                            )
                }

            }


        }


        // Locally stored detail images take priority and skip the network fetch. Otherwise the
        // description URL is used, and without one the slide images. This runs whether or not
        // the seller object could be parsed.
        if (activity.getImageLocal(state.commonProductData.id).isNotEmpty()){
            // Detail images come from the local list; the return skips the description URL request
            // and the fallback below.
            activity.refreshDetailImages(activity.getImageLocal(state.commonProductData.id))
            activity.getSimilar(product.id, root.findViewById<LinearLayout>(R.id.ll_same))
            return
        }


         // A non-empty description URL sends the title layout, similar-items layout, product id
         // and slide images to getTbImage2.
         if (detailJumpUrl != null && detailJumpUrl.apis.httpsDescUrl.isNotEmpty()) {
             activity.getTbImage2(root.findViewById<LinearLayout>(R.id.layout_title_product_detail),root.findViewById<LinearLayout>(R.id.ll_same),product.id, detailJumpUrl.apis.httpsDescUrl, product.slide_images)
         }else{


             // The same fallback as onError, except that the shop block keeps the visibility set
             // above.
             activity.refreshDetailImages(product.slide_images)
             activity.getSimilar(product.id, root.findViewById<LinearLayout>(R.id.ll_same))
         }


    }
}
