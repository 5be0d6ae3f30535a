// Stand-in for UltraViewPager (com.tmall.ultraviewpager), which no registry serves: the members this project calls.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager inside an UltraViewPager. ratio sets its height to width * ratio; itemRatio sets
 * it to the page width * itemRatio; autoMeasureHeight to its tallest page. multiScrRatio is the
 * part of the width that one page takes.
 */
public class UltraViewPagerView extends ViewPager {
    private float ratio = Float.NaN;
    private UltraViewPager.ScrollMode scrollMode = UltraViewPager.ScrollMode.HORIZONTAL;
    private boolean enableLoop;
    private float multiScrRatio = Float.NaN;
    private boolean autoMeasureHeight;
    private double itemRatio = Double.NaN;

    public UltraViewPagerView(Context context) {
        super(context);
    }

    public UltraViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public UltraViewPager.ScrollMode getScrollMode() {
        return scrollMode;
    }

    public void setScrollMode(UltraViewPager.ScrollMode scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setEnableLoop(boolean enableLoop) {
        this.enableLoop = enableLoop;
        if (getAdapter() instanceof UltraViewPagerAdapter) {
            ((UltraViewPagerAdapter) getAdapter()).setEnableLoop(enableLoop);
            toLoopStart();
        }
    }

    public void setMultiScreen(float ratio) {
        multiScrRatio = ratio;
        if (getAdapter() instanceof UltraViewPagerAdapter) ((UltraViewPagerAdapter) getAdapter()).setMultiScrRatio(ratio);
    }

    public void setAutoMeasureHeight(boolean autoMeasureHeight) {
        this.autoMeasureHeight = autoMeasureHeight;
        requestLayout();
    }

    public void setItemRatio(double itemRatio) {
        this.itemRatio = itemRatio;
        requestLayout();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof UltraViewPagerAdapter) {
            ((UltraViewPagerAdapter) adapter).setEnableLoop(enableLoop);
            ((UltraViewPagerAdapter) adapter).setMultiScrRatio(multiScrRatio);
            toLoopStart();
        }
    }

    int getRealCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof UltraViewPagerAdapter) return ((UltraViewPagerAdapter) adapter).getRealCount();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The index of the shown page among the real pages. */
    int getRealItem() {
        int real = getRealCount();
        return real == 0 ? 0 : getCurrentItem() % real;
    }

    /** In a loop, moves to the first page of the middle copy, so both ways have pages to go. */
    void toLoopStart() {
        int real = getRealCount();
        if (enableLoop && real > 1) setCurrentItem(real * (UltraViewPagerAdapter.LOOP_COPIES / 2), false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = -1;
        if (!Double.isNaN(itemRatio)) {
            height = (int) (width * (Float.isNaN(multiScrRatio) ? 1f : multiScrRatio) * itemRatio);
        } else if (!Float.isNaN(ratio)) {
            height = (int) (width * ratio);
        } else if (autoMeasureHeight) {
            height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        if (height >= 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
