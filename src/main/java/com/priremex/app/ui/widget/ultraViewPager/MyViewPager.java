/*
 * Swaps the pager that UltraViewPager builds for a MyViewPagerView, so that its touch interception
 * takes effect. Each constructor removes the superclass's pager, creates the replacement and
 * stores it by reflection in the superclass's private viewPager field, then adds it at full size.
 * The attribute constructor first copies the settings parsed from XML off the original pager,
 * partly through getters and partly from private fields. It then applies them to the replacement,
 * so the order read, swap, apply must be kept.
 */
package com.priremex.app.ui.widget.ultraViewPager;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerView;

import java.lang.reflect.Field;

public class MyViewPager extends UltraViewPager {
    /**
     * Settings copied from the original pager before the swap. The NaN and false defaults stay
     * unless the attribute constructor reads real values.
     */
    private float ratio = Float.NaN;
    private boolean enableLoop = false;
    private float multiScrRatio = Float.NaN;
    private boolean autoMeasureHeight = false;
    private double itemRatio = Float.NaN;

    private UltraViewPagerView viewPager;
    private ScrollMode scrollMode = ScrollMode.HORIZONTAL;

    public MyViewPager(Context context) {
        super(context);
        overLoadInitView();
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before overLoadInitView removes the original pager, which is the pager the XML
        // settings were applied to.
        getLocalViewPagerAttrs(); //先获取属性
        overLoadInitView(); //替换进入口
        overLoadInitViewWithAttrs();//将属性替换
    }

    public MyViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overLoadInitView();
    }

    private void getLocalViewPagerAttrs() {
        UltraViewPagerView viewPagerView = (UltraViewPagerView) getViewPager();
        getLocalViewPagerAttrs(viewPagerView);

        ratio = viewPagerView.getRatio();
        scrollMode = viewPagerView.getScrollMode();
    }

    private void overLoadInitViewWithAttrs() {
        // Reapplies every copied setting, because the newly built replacement carries none of the
        // XML configuration.
        viewPager.setRatio(ratio);
        viewPager.setScrollMode(scrollMode);
        viewPager.setEnableLoop(enableLoop);
        viewPager.setMultiScreen(multiScrRatio);
        viewPager.setAutoMeasureHeight(autoMeasureHeight);
        viewPager.setItemRatio(itemRatio);
    }

    private void overLoadInitView() {
        removeView(getViewPager());
        setViewPager();
        // View.generateViewId does not exist below API 17, so a hash code is used as the id there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            viewPager.setId(getViewPager().hashCode());
        } else {
            viewPager.setId(View.generateViewId());
        }
        LayoutParams paramsViewPager = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(viewPager, paramsViewPager);
    }

    private void setViewPager() {
        try {
            viewPager = new MyViewPagerView(getContext());
            // Writes the replacement into UltraViewPager's private viewPager field, so superclass
            // code that reads the field sees the new pager. If the lookup or write fails, the
            // exception is only printed, and the local viewPager is still the one added to the
            // layout.
            Field viewpagers = MyViewPager.class.getSuperclass().getDeclaredField("viewPager");
            viewpagers.setAccessible(true);
            viewpagers.set(this,viewPager);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads four settings straight from UltraViewPagerView's private fields. The casts unbox the
     * values. A missing field stops the reading at that point, and the later fields keep their
     * defaults.
     */
    private void getLocalViewPagerAttrs(UltraViewPagerView viewPagerView) {
        try {
            Field field = UltraViewPagerView.class.getDeclaredField("enableLoop");
            field.setAccessible(true);
            enableLoop = (boolean) field.get(viewPagerView);

            field = UltraViewPagerView.class.getDeclaredField("multiScrRatio");
            field.setAccessible(true);
            multiScrRatio =  (float) field.get(viewPagerView);

            field = UltraViewPagerView.class.getDeclaredField("autoMeasureHeight");
            field.setAccessible(true);
            autoMeasureHeight = (boolean) field.get(viewPagerView);

            field = UltraViewPagerView.class.getDeclaredField("itemRatio");
            field.setAccessible(true);
            itemRatio = (double) field.get(viewPagerView);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
