/*
 * A frame holding a ViewPager of poster pages, with a row of dots at its bottom centre. initBanner
 * and the add* methods set up the items, the look and the margins, each returning this.
 * finishConfig then builds one page and one dot per item, installs an adapter over those prebuilt
 * views and keeps the selected dot in step with the page, so it comes last.
 */
package com.priremex.app.ui.widget.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.priremex.app.data_transfer_object.InvitateImgData;
import com.priremex.app.ui.widget.gallery.transformer.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of invite posters: each page is the poster image with the QR code and the invite code on
 * it. Tapping the invite code calls the listener. Configure with initBanner(...) and the add*
 * calls, then finishConfig().
 */
public class BannerViewPager extends FrameLayout {

    /**
     * Told of a tap on a page's invite code; this class always passes 0 as clickType.
     */
    public interface OnClickBannerTextListener {
        void onBannerClick(int clickType);
    }

    private final ViewPager viewPager;
    private final LinearLayout points;
    /**
     * One view per item, built by finishConfig. The adapter adds and removes these same views, so
     * a page keeps its loaded poster while it is off screen.
     */
    private final List<View> pages = new ArrayList<>();
    private List<InvitateImgData> items = new ArrayList<>();
    private OnClickBannerTextListener mBannerListener2;
    private int pointSize = 6;
    /**
     * pointSelected and pointNormal are drawable ids for dot backgrounds and stay 0 until addPoint
     * sets them; setBackgroundResource(0) leaves a dot with no background.
     */
    private int pointSelected;
    private int pointNormal;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        addView(points, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** isGallery shows the neighbouring posters beside the current one, scaled down. */
    public BannerViewPager initBanner(List<InvitateImgData> items, boolean isGallery) {
        this.items = items;
        if (isGallery) {
            // Clipping is off on this frame and on the pager, so neighbouring pages in the padding
            // area, and their scaled edges, stay visible.
            setClipChildren(false);
            viewPager.setClipChildren(false);
            viewPager.setClipToPadding(false);
            viewPager.setPageTransformer(false, new ZoomPageTransformer());
        }
        return this;
    }

    /** The gap between pages and the width of the neighbours shown at each side, in dp. */
    public BannerViewPager addPageMargin(int pageMargin, int sideMargin) {
        viewPager.setPageMargin(dp(pageMargin));
        // Side padding narrows each page so that sideMargin dp of each neighbour shows; for
        // example, 30 on a 360 dp wide pager leaves pages 300 dp wide.
        viewPager.setPadding(dp(sideMargin), 0, dp(sideMargin), 0);
        return this;
    }

    /** The distance of the page dots from the bottom, in dp. */
    public BannerViewPager addPointBottom(int bottom) {
        ((LayoutParams) points.getLayoutParams()).bottomMargin = dp(bottom);
        return this;
    }

    /**
     * size is in dp; call this before finishConfig, which sizes the dots and paints the first one
     * from these values.
     */
    public BannerViewPager addPoint(int size, int selectedRes, int normalRes) {
        pointSize = size;
        pointSelected = selectedRes;
        pointNormal = normalRes;
        return this;
    }

    public BannerViewPager finishConfig() {
        // Clearing first lets finishConfig run again with new items without doubling the pages or
        // dots.
        pages.clear();
        points.removeAllViews();
        for (InvitateImgData item : items) {
            pages.add(createPage(item));
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(pointSize), dp(pointSize));
            // Half the diameter on each side puts the dots one diameter apart: with the default 6
            // dp, each dot gets 3 dp on the left and right.
            params.setMargins(dp(pointSize) / 2, 0, dp(pointSize) / 2, 0);
            points.addView(point, params);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The prebuilt view must have no parent here; destroyItem removes it when the
                // pager drops the page, so it can be added again later.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
        selectPoint(viewPager.getCurrentItem());
        return this;
    }

    public BannerViewPager setmBannerListener2(OnClickBannerTextListener listener) {
        this.mBannerListener2 = listener;
        return this;
    }

    /** The index of the poster on screen. */
    public int getmPostion() {
        return viewPager.getCurrentItem();
    }

    /** The view of the poster on screen (for saving it as an image). */
    public View getCurrentView() {
        // Before finishConfig, or with no items, pages is empty and get throws
        // IndexOutOfBoundsException.
        return pages.get(viewPager.getCurrentItem());
    }

    private View createPage(InvitateImgData item) {
        FrameLayout page = new FrameLayout(getContext());
        ImageView poster = new ImageView(getContext());
        poster.setScaleType(ImageView.ScaleType.FIT_XY);
        page.addView(poster, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Glide.with(getContext()).load(item.getUrl()).into(poster);

        LinearLayout codeRow = new LinearLayout(getContext());
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        codeRow.setPadding(dp(8), dp(8), dp(8), dp(8));
        // Colour strings go through Color.parseColor, which throws on text it cannot parse, so one
        // such item stops the whole finishConfig loop.
        codeRow.setBackgroundColor(Color.parseColor(item.getCode_bg_color()));
        ImageView qr = new ImageView(getContext());
        qr.setImageBitmap(item.getCode());
        codeRow.addView(qr, new LinearLayout.LayoutParams(dp(80), dp(80)));
        TextView code = new TextView(getContext());
        code.setText(item.getInvite_code());
        code.setTextColor(Color.parseColor(item.getCode_color()));
        code.setPadding(dp(12), 0, 0, 0);
        // Only the code text takes taps. mBannerListener2 is read when tapped, so
        // setmBannerListener2 may come after finishConfig.
        code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerListener2 != null) {
                    mBannerListener2.onBannerClick(0);
                }
            }
        });
        codeRow.addView(code);
        page.addView(codeRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return page;
    }

    private void selectPoint(int position) {
        for (int i = 0; i < points.getChildCount(); i++) {
            // Every dot except the one at position gets the normal background; a position past the
            // last dot leaves them all normal.
            points.getChildAt(i).setBackgroundResource(i == position ? pointSelected : pointNormal);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5 is 17.0, which casts
        // to 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
