// Stand-in for UltraViewPager (com.tmall.ultraviewpager), which no registry serves: the members this project calls.
package com.tmall.ultraviewpager;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps the pages of another adapter. In an infinite loop it repeats them many times, so the
 * pager can go on past the last page to the first one.
 */
public class UltraViewPagerAdapter extends PagerAdapter {
    static final int LOOP_COPIES = 300;

    private final PagerAdapter adapter;
    private boolean enableLoop;
    private float multiScrRatio = Float.NaN;

    public UltraViewPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    void setEnableLoop(boolean enableLoop) {
        this.enableLoop = enableLoop;
        notifyDataSetChanged();
    }

    void setMultiScrRatio(float ratio) {
        multiScrRatio = ratio;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return enableLoop && real > 1 ? real * LOOP_COPIES : real;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, position % Math.max(getRealCount(), 1), object);
    }

    @Override
    public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        adapter.finishUpdate(container);
    }

    /** Pages are rebuilt after a change, as the wrapped pages may be new. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        return Float.isNaN(multiScrRatio) ? 1f : multiScrRatio;
    }
}
