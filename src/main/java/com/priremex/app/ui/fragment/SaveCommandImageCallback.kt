/*
 * Fills the hidden share layout after a share command arrives, then hands the rest of the work to
 * a Glide listener. invoke sends WxGroupFragment hosts to invokeForWxGroup and treats any other
 * host as a FriendFragment. Both paths copy the text chosen by searchType and stop with a toast
 * when there is no image. Otherwise they read product data from global state, draw a code bitmap
 * from the command's short_url and start a Glide load into imgMain. The listener receives the
 * layout, this callback and the command, so functor and the host stay reachable once the image
 * loads.
 */
package com.priremex.app.ui.fragment

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QrUtil
import com.priremex.app.R
import com.priremex.app.actions.copyShareTemplateByCode
import com.priremex.app.actions.copyShareTemplateIKuCun
import com.priremex.app.actions.copyShareTemplateJd
import com.priremex.app.actions.copyShareTemplatePdd
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.state
import org.jetbrains.anko.dip
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import com.priremex.app.ui.widget.EditTextWithScrollView
import androidx.fragment.app.Fragment

/**
 * Runs once a share command is returned. It copies the share text for the current platform, then
 * fills the hidden share layout and loads its main image.
 *
 * For a WxGroupFragment:
 * Applied to a CommandData: copies the platform's share text, fills the share layout and starts
 * loading the main image. The layout is finished by ShareImageRequestListener once the image
 * arrives.
 */
internal class SaveCommandImageCallback(private val host: Fragment,
                                        val functor: () -> Unit
) : (CommandData) -> Unit {
    /**
     * Casts host on every read. It is reached only after the WxGroupFragment check in invoke, so a
     * host that is neither type throws ClassCastException here.
     */
    val fragment: FriendFragment get() = host as FriendFragment
    /**
     * Casts on every read and throws ClassCastException unless host is a WxGroupFragment;
     * invokeForWxGroup takes its fragment as a parameter instead.
     */
    val wxGroupFragment: WxGroupFragment get() = host as WxGroupFragment


    override fun invoke(data: CommandData) {
        // The WxGroup path returns here, so the code below never runs for that host.
        if (host is WxGroupFragment) {
            invokeForWxGroup(data, host)
            return
        }
        // Type 10 copies only when shareTemplateData is set, and it is the only type that passes
        // the command itself. Type 11 passes goods_id and search_id, 12 passes the coupon_url from
        // global state, and 13 passes goods_id alone. Any other value copies nothing but still
        // fills the layout. edit_text!! throws if the field is null.
        if (fragment.searchType == 10){
            fragment.shareTemplateData?.let {
                fragment.copyShareTemplateByCode(
                fragment.edit_text!!,
                data,
                it
                )
            }
        }
        else if (fragment.searchType == 11){
            fragment.copyShareTemplatePdd(fragment.edit_text!!,fragment.goods_id,fragment.search_id)
        }
        else if (fragment.searchType == 12){
            fragment.copyShareTemplateJd(
                fragment.edit_text!!,
                fragment.goods_id,
                state.commonProductData.coupon_url
            )
        }
        else if (fragment.searchType == 13){
            fragment.copyShareTemplateIKuCun(
                fragment.edit_text!!,
                fragment.goods_id
            )
        }
        // The copy above has already run. With no images, the layout is left untouched and no
        // Glide load starts, so the listener never runs.
        if (fragment.adapter.allData.isEmpty()){
            ToastUtil.toast(fragment.getString(R.string.no_major_pic), fragment.requireActivity())
            return
        }
        // view!! needs the fragment's view to exist; calling this after the view is destroyed
        // throws.
        val main = fragment.view!!.findViewById<LinearLayout>(R.id.ll_share_image)
        val imgMain = main.findViewById<ImageView>(R.id.img_main)
        // Stored on the fragment so the same ImageView is both the Glide target and reachable
        // after this method returns.
        fragment.imgMain = imgMain
        val tvTitle =
            main.findViewById<TextView>(R.id.tv_title)
        val tvPrice = main.findViewById<TextView>(R.id.tv_price)
        val tvContent = main.findViewById<TextView>(R.id.tv_content)
        val imgCode = main.findViewById<ImageView>(R.id.img_code)
        val iconType = main.findViewById<ImageView>(R.id.icon_type)
        val textOriginPrice = main.findViewById<TextView>(R.id.text_origin_price)
        val textCouponPrice = main.findViewById<TextView>(R.id.text_coupon_price)
        val imgCode2 = main.findViewById<ImageView>(R.id.img_code2)
        val tv4 = main.findViewById<TextView>(R.id.tv4)
        val rlContent = main.findViewById<RelativeLayout>(R.id.rl_content)
        val rlLeft = main.findViewById<RelativeLayout>(R.id.rl_left)
        val llLeftIkucun = main.findViewById<LinearLayout>(R.id.ll_left_ikucun)
        val tv3 = main.findViewById<TextView>(R.id.tv3)
        val tv2 = main.findViewById<TextView>(R.id.tv2)
        val tv1 = main.findViewById<TextView>(R.id.tv1)

        // Title, prices and shop type all come from global state; only short_url comes from the
        // command.
        val product = state.commonProductData
        // Both sides are 95dp converted to pixels, for example 285 px at a density of 3.
        val codeBitmap = QrUtil.createImage(
            data.short_url,

            main.context.dip(95),
            main.context.dip(95),
            null
        )

        // Empty product.text shows imgCode2 with tv4 and hides rlContent, and non-empty text does
        // the reverse. Both image views get the same bitmap below, so either arrangement shows the
        // code.
        when {
            product.text.isEmpty() -> {
                imgCode2!!.visibility = View.VISIBLE
                tv4.visibility = View.VISIBLE

                rlContent.visibility = View.GONE
            }
            else -> {
                imgCode2!!.visibility = View.GONE
                tv4.visibility = View.GONE
                rlContent.visibility = View.VISIBLE
            }
        }

        imgCode!!.setImageBitmap(codeBitmap)
        imgCode2.setImageBitmap(codeBitmap)

        // shop_type "B" picks the Tmall icon; any other value, including empty, picks Taobao. The
        // icon is visible only for searchType 10.
        iconType.setImageResource(
            when {
                product.shop_type == "B" -> {
                    R.mipmap.icon_tmall
                }
                else -> {
                    R.mipmap.icon_taobao
                }
            }
        )
        iconType.visibility = if (fragment.searchType != 10) View.GONE else View.VISIBLE

        // Only the type 10 title, where the icon is visible, is indented by 20dp.
        if (fragment.searchType == 10){
            tvTitle!!.text =
                product.short_title.createIndentedText(main.context.dip(20))
        }
        else{
            tvTitle.text=product.short_title
        }
        // Type 13 replaces the left block with llLeftIkucun and shows savings instead of a coupon
        // amount. Every property set here is set again in the else branch, which matters because
        // the same layout is refilled on each call.
        if (fragment.searchType == 13){
            tv1.text = "券后价"
            tv2.visibility = View.INVISIBLE
            rlLeft.visibility = View.GONE
            llLeftIkucun.visibility = View.VISIBLE
            tv3.visibility = View.GONE

            textCouponPrice!!.setTextColor(ContextCompat.getColor(main.context, R.color.red))
            textCouponPrice!!.setBackgroundResource(R.drawable.bg_pink_corner_3)

            // Prices are stored in hundredths: a price of 1990 becomes 19.9 before the formatting
            // helpers run. Only this branch adds the ￥ prefix.
            tvPrice!!.text = "￥" + (product.price / 100F).toString().cleanEndNumber().to2DecimalString()
            // A when with only an else branch always yields that value. Savings are origin_price
            // minus price, so 2990 and 1990 give 10.0.
            textCouponPrice!!.text =
                when {
                    else -> fragment.getString(R.string.save) + ((product.origin_price - product.price) / 100f).toString().cleanEndNumber().to2DecimalString()
                }
        }
        else{
            tv1.text = fragment.getString(R.string.af_co)
            tv2.visibility = View.VISIBLE
            rlLeft.visibility = View.VISIBLE
            llLeftIkucun.visibility = View.GONE
            tv3.visibility = View.VISIBLE
            // White text on the coupon mipmap undoes the red-on-pink style of type 13.
            textCouponPrice!!.setTextColor(ContextCompat.getColor(main.context, R.color.white))
            textCouponPrice!!.setBackgroundResource(R.mipmap.icon_coupon_left)

            tvPrice!!.text = (product.price / 100F).toString().cleanEndNumber().to2DecimalString()
            // Coupon amount: a coupon_price of 500 becomes 5.0, followed by the coupon string.
            textCouponPrice!!.text =
                when {
                        else -> (product.coupon_price / 100f).toString().cleanEndNumber().to2DecimalString() + fragment.getString(R.string.coupon)
                    }
        }

        // Type 13, and any value outside 10 to 12, falls back to the tb string.
        val plName =when(fragment.searchType) {
            10 -> fragment.getString(R.string.tb)
            11 -> fragment.getString(R.string.pdd)
            12 -> fragment.getString(R.string.jd)
            else -> fragment.getString(R.string.tb)
        }
        tvContent.text = fragment.requireActivity().getString(R.string.share_guide) +plName+ fragment.requireActivity().getString(R.string.share_guide2)
        // The original price gets the ¥ sign and a strike-through. OR-ing the flag keeps the other
        // paint flags and gives the same result on repeat calls.
        textOriginPrice.text =
            "¥" + (product.origin_price / 100F).toString().cleanEndNumber().to2DecimalString()
        textOriginPrice.paintFlags = textOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // The first selected image wins; otherwise the first adapter item is used, which exists
        // because of the empty check above.
        val imgUrl =
            when {
                fragment.selectedImages.isEmpty() -> fragment.adapter.allData[0].url
                else -> {
                    fragment.selectedImages[0]
                }
            }

        // Loads into fragment.imgMain with R.mipmap.default_product as the default resource;
        // CommandImageRequestListener receives the layout, this callback and the command.
        GlideApp.getInstance().glideLoadWithListener(
            main.context,
            imgUrl,
                fragment.imgMain,
                R.mipmap.default_product,
                CommandImageRequestListener(main, this, data),
                )

    }

    /**
     * Follows the same steps as the FriendFragment path. It uses this fragment's
     * shareImageRecyclerAdapter, and in place of edit_text it uses the EditTextWithScrollView
     * found by R.id.edit on each call.
     */
    private fun invokeForWxGroup(data: CommandData, fragment: WxGroupFragment) {

        // Type 10 copies only when shareTemplateData is set; the !! below reads the property again
        // after that check.
        if (fragment.searchType == 10) {
            //淘口令
            if (fragment.shareTemplateData != null) {
                val copyBtn = fragment.view!!.findViewById<EditTextWithScrollView>(R.id.edit)
                fragment.copyShareTemplateByCode(
                    copyBtn,
                    data,
                    fragment.shareTemplateData!!
                )
            }

        } else if (fragment.searchType == 11) {
            val copyBtn = fragment.view!!.findViewById<EditTextWithScrollView>(R.id.edit)
            fragment.copyShareTemplatePdd(copyBtn, fragment.goods_id, fragment.search_id)

        } else if (fragment.searchType == 12) {
            val copyBtn = fragment.view!!.findViewById<EditTextWithScrollView>(R.id.edit)
            fragment.copyShareTemplateJd(copyBtn, fragment.goods_id, state.commonProductData.coupon_url)

        } else if (fragment.searchType == 13) {
            val copyBtn = fragment.view!!.findViewById<EditTextWithScrollView>(R.id.edit)
            fragment.copyShareTemplateIKuCun(copyBtn, fragment.goods_id)
        }
        // With an empty image list this shows a toast and returns, after the copy has already run.
        if (fragment.shareImageRecyclerAdapter.allData.isEmpty()) {
            ToastUtil.toast(fragment.getString(R.string.no_major_pic), fragment.requireActivity())
            return
        }
        val shareLayout = fragment.view!!.findViewById<LinearLayout>(R.id.ll_share_image)
        // The type for findViewById comes from the declared type of imgMain.
        fragment.imgMain = shareLayout.findViewById(R.id.img_main)
        val tvTitle = shareLayout.findViewById<TextView>(R.id.tv_title)
        val tvPrice = shareLayout.findViewById<TextView>(R.id.tv_price)
        val tvContent = shareLayout.findViewById<TextView>(R.id.tv_content)
        val imgCode = shareLayout.findViewById<ImageView>(R.id.img_code)
        val iconType = shareLayout.findViewById<ImageView>(R.id.icon_type)
        val tvOldPrice = shareLayout.findViewById<TextView>(R.id.text_origin_price)
        val tvYhPrice = shareLayout.findViewById<TextView>(R.id.text_coupon_price)
        val imgCode2 = shareLayout.findViewById<ImageView>(R.id.img_code2)
        val tv4 = shareLayout.findViewById<TextView>(R.id.tv4)
        val rlContent = shareLayout.findViewById<RelativeLayout>(R.id.rl_content)
        val rlLeft = shareLayout.findViewById<RelativeLayout>(R.id.rl_left)
        val llLeftIkucun = shareLayout.findViewById<LinearLayout>(R.id.ll_left_ikucun)
        val tv3 = shareLayout.findViewById<TextView>(R.id.tv3)
        val tv2 = shareLayout.findViewById<TextView>(R.id.tv2)
        val tv1 = shareLayout.findViewById<TextView>(R.id.tv1)


        val commonProductData = state.commonProductData
        var bmpCode = QrUtil.createImage(
            data.short_url, shareLayout.context.dip(95),
            shareLayout.context.dip(95), null
        )
        // Same visibility rule as the other path: empty text shows imgCode2 and tv4, otherwise
        // rlContent.
        if (commonProductData.text.isEmpty()) {
            imgCode2.visibility = View.VISIBLE
            tv4.visibility = View.VISIBLE
            rlContent.visibility = View.GONE
        } else {
            imgCode2.visibility = View.GONE
            tv4.visibility = View.GONE
            rlContent.visibility = View.VISIBLE
        }
        imgCode.setImageBitmap(bmpCode)
        imgCode2.setImageBitmap(bmpCode)

        iconType.setImageResource(if (commonProductData.shop_type == "B") R.mipmap.icon_tmall else R.mipmap.icon_taobao)
        iconType.visibility = if (fragment.searchType == 10) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (fragment.searchType == 10) {
            tvTitle.text = commonProductData.short_title
                .createIndentedText(shareLayout.context.dip(20))
        } else {
            tvTitle.text = commonProductData.short_title
        }


        // Type 13 styling matches the other path; dividing by 100.0F gives the same result as 100F
        // there.
        if (fragment.searchType == 13) {
            tv1.text = "券后价"
            tv2.visibility = View.INVISIBLE
            rlLeft.visibility = View.GONE
            llLeftIkucun.visibility = View.VISIBLE
            tv3.visibility = View.GONE
            tvYhPrice.setTextColor(
                ContextCompat.getColor(
                    shareLayout.context,
                    R.color.red
                )
            )
            tvYhPrice.setBackgroundResource(R.drawable.bg_pink_corner_3)
            tvPrice.text = "￥${(commonProductData.price / 100.0F).toString().cleanEndNumber().to2DecimalString()}"
            tvYhPrice.text = fragment.getString(R.string.save) +
                    ((commonProductData.origin_price - commonProductData.price) / 100.0F).toString()
                        .cleanEndNumber()
                        .to2DecimalString()

        } else {
            // Resets everything type 13 changed, since the layout is reused.
            tv1.text = fragment.getString(R.string.af_co)
            tv2.visibility = View.VISIBLE
            rlLeft.visibility = View.VISIBLE
            llLeftIkucun.visibility = View.GONE
            tv3.visibility = View.VISIBLE
            tvYhPrice.setTextColor(
                ContextCompat.getColor(
                    shareLayout.context,
                    R.color.white
                )
            )
            tvYhPrice.setBackgroundResource(R.mipmap.icon_coupon_left)
            tvPrice.text = (commonProductData.price / 100.0F).toString()
                                                            .cleanEndNumber()
                                                            .to2DecimalString()
            tvYhPrice.text = (commonProductData.coupon_price / 100.0F).toString()
                                                            .cleanEndNumber()
                                                            .to2DecimalString() +
                    fragment.getString(R.string.coupon)
        }

        // Same platform name mapping as the other path: 13 and unknown types fall back to tb.
        val text = when (fragment.searchType) {
            10 -> {
                fragment.getString(R.string.tb)
            }
            11 -> {
                fragment.getString(R.string.pdd)
            }
            12 -> {
                fragment.getString(R.string.jd)
            }
            else -> {
                fragment.getString(R.string.tb)
            }
        }
        tvContent.text = fragment.requireActivity().getString(R.string.share_guide) +
                text +
                fragment.requireActivity().getString(R.string.share_guide2)

        tvOldPrice.text =
            "¥${(commonProductData.origin_price / 100.0F).toString().cleanEndNumber().to2DecimalString()}"
        tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG


        // selectedImages[0] is cast to String, so the list must hold strings here or the cast
        // throws.
        val imgUrl = if (fragment.selectedImages.isEmpty()) {
            fragment.shareImageRecyclerAdapter.allData[0].url
        } else {
            fragment.selectedImages[0] as String
        }
        // This path hands the load to ShareImageRequestListener rather than
        // CommandImageRequestListener.
        GlideApp.getInstance()
            .glideLoadWithListener(
                shareLayout.context, imgUrl,
                fragment.imgMain, R.mipmap.default_product, ShareImageRequestListener(shareLayout, this,
                    data
                )
            )

    }


}
