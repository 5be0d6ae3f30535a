/*
 * Takes the HTML of a product page, cuts two JSON blobs out of its inline scripts, and uses them
 * to fill parts of a Commodity2Activity. The first blob sets the postage and freight-insurance
 * rows. The second supplies the seller, item and jump-URL data that drive the header slides, the
 * shop section and the detail images, in that order. The header update writes to both the
 * activity's imgList and the shared state.commonProductData before the view pager is refreshed.
 * onError only hides the shop section.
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
import com.tmall.ultraviewpager.UltraViewPager

import java.io.IOException

import okhttp.OkhttpCallBack

import sen.yuan.magic.magic_core.xFunctor.MatchHtmlElementAttrValue

/**
 * Every view lookup goes through rootView, while image and similar-item loading is delegated to
 * the activity.
 */
class Commodity2ActivityGetTbDetailApplyLambda1(
    private val product: CommonProductData,
    private val rootView: View,
    private val activity: Commodity2Activity
) : OkhttpCallBack() {


    /**
     * Only the shop layout is hidden on failure; the postage, insurance, slide and detail areas
     * keep whatever they already showed.
     */
    override fun onError(e: IOException?) {
        rootView.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.GONE
    }

    override fun onUi(html: String?) {
        // The capture must start with "var _DATA_Mdskip =", then two spaces and a newline.
        val match1 = MatchHtmlElementAttrValue.match(html, "<script>(var _DATA_Mdskip =  [\n].*?) </script>")
        // Removing the "[" plus that prefix, then dropping the final character below, leaves the
        // JSON only when the match's string form wraps the capture in square brackets.
        val substring1 = match1.toString().replace("[var _DATA_Mdskip =  \n","")
        val substring2 = substring1.substring(0, substring1.length - 1)
        val mdskipData = JsonUtil.parseObject(substring2, MdskipData::class.java)
        if (mdskipData != null) {
            // The row shows only when the postage text contains "快递: 0.00" (express delivery
            // 0.00); any other amount hides it.
            rootView.findViewById<LinearLayout>(R.id.ll_postage).visibility = if (mdskipData.delivery.postage.contains("快递: 0.00")) View.VISIBLE else View.GONE
            for (item in mdskipData.consumerProtection.items) {
                // The OR on the current visibility makes the row sticky. If it starts GONE and the
                // titles are ["A", "运费险", "B"], it goes GONE, VISIBLE, VISIBLE. An empty item list
                // leaves the visibility as it was in the layout.
                rootView.findViewById<LinearLayout>(R.id.ll_insurance).visibility = if (item.title.contains("运费险") || rootView.findViewById<LinearLayout>(R.id.ll_insurance).visibility == View.VISIBLE) View.VISIBLE else View.GONE
            }
        }

        val match = MatchHtmlElementAttrValue.match(html, "<script>(var _DATA_Detail = .*?)</script>")
        val substring = match.toString().replace("[var _DATA_Detail = ", "")
        // This block drops its last two characters, one more than the Mdskip block above.
        val substring3 = substring.substring(0, substring.length - 2)
        // The seller, item and jumpUrl objects are pulled out separately, so any one can parse to
        // null without affecting the others; each is null-checked before use.
        val data = JsonUtil.getItemFromJSonString(substring3, "seller")
        val item = JsonUtil.getItemFromJSonString(substring3, "item")
        val jumpUrl = JsonUtil.getItemFromJSonString(substring3, "jumpUrl")
        val sellerData = JsonUtil.parseObject(data, SellerData::class.java)
        val taobaoItem = JsonUtil.parseObject(item, TaobaoItem::class.java)
        val firmJumpUrl = JsonUtil.parseObject(jumpUrl, JumpUrl::class.java)
        var firmImages = listOf<String>()
        if (taobaoItem != null) {
            firmImages = taobaoItem.images
        }
        // The header slides are replaced only when the product brought no slide images of its own
        // and the page listed at least one.
        if (product.slide_images.size < 1) {
            if (firmImages.isNotEmpty()) {
                val imageFromNet = activity.getImageFromNet(firmImages)
                activity.imgList.clear()
                activity.imgList.addAll(imageFromNet)
                // The shared product object is read, its images and slide_images are overwritten
                // with the fetched list, and it is stored back. The pager refresh follows so that
                // it picks up the new imgList.
                val commonProductData = state.commonProductData
                commonProductData.images = activity.imgList
                commonProductData.slide_images.clear()
                commonProductData.slide_images.addAll(imageFromNet)
                state.commonProductData = commonProductData
                activity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
            }
        }
        // A missing seller block skips only the shop section; the detail images below load either way.
        if (sellerData != null) {
            // An empty shop name hides the whole shop section, including the scores and the icon.
            if (sellerData.shopName.isEmpty()) {
                rootView.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.GONE
            } else {
                rootView.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.text_shop_name).text = sellerData.shopName
                // The desc, serv and post blocks follow the same pattern. Each looks up its rating
                // by a localized name. "-1", "0" and "1" map to 低/平/高 (low/equal/high) with
                // matching backgrounds, and any other level leaves the label untouched while the
                // score text is still set.
                if (sellerData.findEvaluateByName(activity.getString(R.string.desc)) != null) {
                    val evaluates = sellerData.findEvaluateByName(activity.getString(R.string.desc))!!
                    rootView.findViewById<TextView>(R.id.text_score_desc).text = evaluates.score
                    val levelDesc = rootView.findViewById<TextView>(R.id.level_desc)
                    if (evaluates.level != null) {
                        when(evaluates.level) {
                            "-1" -> {
                                levelDesc.text = "低"
                                levelDesc.background = levelDesc.resources.getDrawable(R.drawable.bg_low_corner)
                            }
                            "0" -> {
                                levelDesc.text = "平"
                                levelDesc.background = levelDesc.resources.getDrawable(R.drawable.bg_equal_corner)
                            }
                            "1" -> {
                                levelDesc.text = "高"
                                levelDesc.background = levelDesc.resources.getDrawable(R.drawable.bg_high_corner)
                            }
                        }
                    }
                }
                // Service rating, mapped the same way as desc.
                if (sellerData.findEvaluateByName(activity.getString(R.string.serv)) != null) {
                    val evaluates = sellerData.findEvaluateByName(activity.getString(R.string.serv))!!
                    rootView.findViewById<TextView>(R.id.text_score_serv).text = evaluates.score
                    val levelServ = rootView.findViewById<TextView>(R.id.level_serv)
                    if (evaluates.level != null) {
                        when(evaluates.level) {
                            "-1" -> {
                                levelServ.text = "低"
                                levelServ.background = levelServ.resources.getDrawable(R.drawable.bg_low_corner)
                            }
                            "0" -> {
                                levelServ.text = "平"
                                levelServ.background = levelServ.resources.getDrawable(R.drawable.bg_equal_corner)
                            }
                            "1" -> {
                                levelServ.text = "高"
                                levelServ.background = levelServ.resources.getDrawable(R.drawable.bg_high_corner)
                            }
                        }
                    }
                }
                // Shipping rating, mapped the same way as desc.
                if (sellerData.findEvaluateByName(activity.getString(R.string.post)) != null) {
                    val evaluates = sellerData.findEvaluateByName(activity.getString(R.string.post))!!
                    rootView.findViewById<TextView>(R.id.text_score_post).text = evaluates.score
                    val levelPost = rootView.findViewById<TextView>(R.id.level_post)
                    if (evaluates.level != null) {
                        when(evaluates.level) {
                            "-1" -> {
                                levelPost.text = "低"
                                levelPost.background = levelPost.resources.getDrawable(R.drawable.bg_low_corner)
                            }
                            "0" -> {
                                levelPost.text = "平"
                                levelPost.background = levelPost.resources.getDrawable(R.drawable.bg_equal_corner)
                            }
                            "1" -> {
                                levelPost.text = "高"
                                levelPost.background = levelPost.resources.getDrawable(R.drawable.bg_high_corner)
                            }
                        }
                    }
                }
                if (sellerData.shopIcon != null) {
                    // An icon URL that does not start with "http", such as one beginning "//",
                    // gets "http:" prepended. A value that is already absolute is used unchanged.
                    val temp = if (sellerData.shopIcon.startsWith("http")) sellerData.shopIcon else "http:" + sellerData.shopIcon
                    // light_blue is passed to the loader together with the image view.
                    GlideApp.getInstance().glideLoad(activity, temp, rootView.findViewById<ImageView>(R.id.image_shop), R.color.light_blue)
                }
            }
        }

        // Detail images are chosen in priority order. Locally stored images for the id in state
        // come first, then a fetch from the page's httpsDescUrl, and finally the product's own
        // slide images.
        if (activity.getImageLocal(state.commonProductData.id).isNotEmpty()) {
            activity.refreshDetailImages(activity.getImageLocal(state.commonProductData.id))
            activity.getSimilar(
                product.id,
                rootView.findViewById<LinearLayout>(R.id.ll_same)
            )
        } else {
            if (firmJumpUrl != null && firmJumpUrl.apis.httpsDescUrl.isNotEmpty()) {
                // This branch hands ll_same to getTbImage2 instead of calling getSimilar here,
                // unlike the other two branches.
                activity.getTbImage2(
                    rootView.findViewById<LinearLayout>(R.id.layout_title_product_detail),
                    rootView.findViewById<LinearLayout>(R.id.ll_same),
                    product.id,
                    firmJumpUrl.apis.httpsDescUrl
                )
            } else {
                // This is the fallback when there is no usable jump URL: the detail area reuses
                // the slide images, and similar items load as in the local-image branch.
                activity.refreshDetailImages(product.slide_images)
                activity.getSimilar(
                    product.id,
                    rootView.findViewById<LinearLayout>(R.id.ll_same)
                )
            }
        }
    }

}
