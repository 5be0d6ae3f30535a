/*
 * Shows one product as a floating card: image, indented short title, price, coupon value and a
 * cash-back amount worked out from the current user's commission rate. The platform icon is chosen
 * from the commodity type in the global state. Tapping the card stores the product in that state,
 * opens the matching detail screen, optionally finishes the host activity and dismisses the
 * dialog; the close button only dismisses. The product and the finish flag travel in the fragment
 * arguments from newInstance and are read in getIntentData before initContentView.
 */
package com.priremex.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.lib_base.img.GlideApp;
import com.example.lib_base.util.StringUtil;
import com.priremex.app.R;
import com.priremex.app.data_transfer_object.CommonProductData;
import com.priremex.app.source.state;
import com.priremex.app.ui.activity.CommodityActivity;
import com.priremex.app.ui.activity.RecommendProductDetailActivity;
import com.priremex.app.ui.jd.activity.JdCommodityActivity;
import com.priremex.app.ui.pdd.activity.PddCommodityActivity;

/**
 * 悬浮窗形式的查询结果窗
 */

public class SearchResultDialog extends BaseDialog {

    private CommonProductData commonProductData;
    /**
     * getIntentData always gives this a non-null value, so the click handler can unbox it.
     */
    private Boolean isNeedFinish;//跳转后是否需要finish当前页面

    /**
     * Same as the two-argument form with the finish flag false.
     */
    public static SearchResultDialog newInstance(CommonProductData commonProductData) {
        SearchResultDialog dialog = new SearchResultDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", commonProductData);
        bundle.putBoolean("isNeedFinish", false);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static SearchResultDialog newInstance(CommonProductData commonProductData, Boolean isNeedFinish) {
        SearchResultDialog dialog = new SearchResultDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", commonProductData);
        // isNeedFinish must be non-null, since putBoolean unboxes it.
        bundle.putBoolean("isNeedFinish", isNeedFinish);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getArguments() != null) {
            this.commonProductData = (CommonProductData) getArguments().getSerializable("data");
            // A missing flag reads as false.
            this.isNeedFinish = getArguments().getBoolean("isNeedFinish", false);
        } else {
            // An empty product stands in when no arguments exist.
            this.commonProductData = new CommonProductData();
            this.isNeedFinish = false;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initContentView() {
        super.initContentView();

        ImageView close = (ImageView) mRootLayout.findViewById(R.id.btn_close);
        ImageView productImage = (ImageView) mRootLayout.findViewById(R.id.iv_product);
        ImageView icon = (ImageView) mRootLayout.findViewById(R.id.iv_shop_type);
        TextView productTitle = (TextView) mRootLayout.findViewById(R.id.tv_title);
        TextView productPrice = (TextView) mRootLayout.findViewById(R.id.tv_price);
        TextView productCoupon = (TextView) mRootLayout.findViewById(R.id.tv_coupon);
        TextView productReal = (TextView) mRootLayout.findViewById(R.id.tv_productReal);
        ConstraintLayout root_view = (ConstraintLayout) mRootLayout.findViewById(R.id.root_view);

        // dp2px turns 18 dp into pixels, which are passed as the indent width to
        // StringUtil.createIndentedText.
        productTitle.setText(StringUtil.createIndentedText(commonProductData.getShort_title(), dp2px(getContext(), 18)));
        GlideApp.getInstance().glideLoad(getActivity(), commonProductData.getImage(), productImage, R.mipmap.default_product);

        // Amounts are stored in hundredths; for example, 12345 becomes "123.45". The format uses
        // the default locale, so the separator may be a comma.
        String price = String.format("%.2f", (float) commonProductData.getPrice() / 100);
        String couponPrice = String.format("%.2f", (float) commonProductData.getCoupon_price() / 100);
        // Cash-back is rate/100 × commission_money/100; for example, a rate of 50 and money of
        // 1000 give 0.5 × 1000 / 100 = "5.00". It needs the user profile in state.INSTANCE to be
        // loaded.
        String commission = String.format("%.2f", state.INSTANCE.getUserProfileData().getProfile().getCommission_rate() / 100f * (float) commonProductData.getCommission_money() / 100);

        productPrice.setText(price);
        productCoupon.setText(new StringBuffer().append(couponPrice).append(getString(R.string.coupon)));
        productReal.setText(new StringBuffer().append(getContext().getString(R.string.buy_back)).append(commission).append(getContext().getString(R.string.buy_back2)));

        // The icon follows the commodity type held in shared state, not in the product. Any other
        // type chooses between two icons by shop_type, with "B" picking the first.
        if ("pdd".equals(state.INSTANCE.getCommityType())) {
            icon.setImageResource(R.mipmap.icon_pinduoduo);
        } else if ("jd".equals(state.INSTANCE.getCommityType())) {
            icon.setImageResource(R.mipmap.icon_jingdong);
        } else {
            icon.setImageResource("B".equals(commonProductData.getShop_type()) ? R.mipmap.icon_product_tmall : R.mipmap.icon_product_taobao);
        }

        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is put into shared state before any screen is launched.
                state.INSTANCE.setCommonProductData(commonProductData);
                if ("pdd".equals(state.INSTANCE.getCommityType())) {
                    Intent intent = new Intent(getActivity(), PddCommodityActivity.class);
                    intent.putExtra("goods_id", commonProductData.getId());
                    getActivity().startActivity(intent);
                    if (isNeedFinish) {
                        getActivity().finish();
                    }
                } else if ("jd".equals(state.INSTANCE.getCommityType())) {
                    Intent intent = new Intent(getActivity(), JdCommodityActivity.class);
                    intent.putExtra("goods_id", commonProductData.getId());
                    getActivity().startActivity(intent);
                    if (isNeedFinish) {
                        getActivity().finish();
                    }
                } else {
                    // Non-live items open by goods_id. Live items open the recommendation detail
                    // by product_id and never finish the host, even when isNeedFinish is true.
                    if (!commonProductData.is_live()) {
                        Intent intent = new Intent(getActivity(), CommodityActivity.class);
                        intent.putExtra("goods_id", commonProductData.getId());
                        getActivity().startActivity(intent);
                        if (isNeedFinish) {
                            getActivity().finish();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), RecommendProductDetailActivity.class);
                        intent.putExtra("product_id", commonProductData.getProduct_id());
                        getActivity().startActivity(intent);
                    }
                }
                // dismissAllowingStateLoss is used because the host may already be finishing or
                // have saved its state.
                dismissAllowingStateLoss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public boolean isCancel() {
        return true;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_6;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_dialog;
    }

    @Override
    protected int getWidthMargin() {
        return 38;
    }

    @Override
    protected boolean isBgFromSelf() {
        return false;
    }

    @Override
    protected boolean isWhiteBackground() {
        return false;
    }
}
