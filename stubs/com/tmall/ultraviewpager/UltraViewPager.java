// Stand-in for UltraViewPager (com.tmall.ultraviewpager), which no registry serves: the members this project calls.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal pager that can loop through its pages, advance by itself every few seconds and
 * draw a row of dots for its pages. Positions it reports are those of the real pages.
 */
public class UltraViewPager extends RelativeLayout {
    public enum ScrollMode { HORIZONTAL }

    public enum Orientation { HORIZONTAL }

    private UltraViewPagerView viewPager;
    private Indicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int autoScrollInterval;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new UltraViewPagerView(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public void setScrollMode(ScrollMode scrollMode) {
        viewPager.setScrollMode(scrollMode);
    }

    public void setInfiniteLoop(boolean enableLoop) {
        viewPager.setEnableLoop(enableLoop);
    }

    /** Moves to the next page every intervalInMillis while the pager is on screen. */
    public void setAutoScroll(int intervalInMillis) {
        autoScrollInterval = intervalInMillis;
        handler.removeCallbacks(autoScroll);
        if (isAttachedToWindow()) handler.postDelayed(autoScroll, autoScrollInterval);
    }

    /** Shows the adapter's pages again after its data changed. */
    public void refresh() {
        if (viewPager.getAdapter() == null) return;
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.toLoopStart();
        if (indicator != null) indicator.invalidate();
    }

    public int getCurrentItem() {
        return viewPager.getRealItem();
    }

    /** The listener is told the positions of the real pages. */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(real(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }

            private int real(int position) {
                int real = viewPager.getRealCount();
                return real == 0 ? 0 : position % real;
            }
        });
    }

    /** Starts a new indicator; it shows once its build() is called. */
    public Indicator initIndicator() {
        if (indicator != null) removeView(indicator);
        indicator = new Indicator(getContext());
        return indicator;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollInterval > 0) handler.postDelayed(autoScroll, autoScrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    /** One dot for each real page, the shown one in the focus colour. */
    public class Indicator extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int focusColor;
        private int normalColor;
        private int radius;
        private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        private int marginLeft, marginTop, marginRight, marginBottom;
        private int indicatorPadding;

        Indicator(Context context) {
            super(context);
        }

        /**
         * The orientation is ignored in this stub, and the dots are always drawn in a row.
         * UltraViewPager's own indicator can also set its dots out vertically.
         */
        public Indicator setOrientation(Orientation orientation) {
            return this;
        }

        public Indicator setFocusColor(int color) {
            focusColor = color;
            return this;
        }

        public Indicator setNormalColor(int color) {
            normalColor = color;
            return this;
        }

        public Indicator setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Indicator setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Indicator setMargin(int left, int top, int right, int bottom) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
            return this;
        }

        /** The space between two dots. */
        public Indicator setIndicatorPadding(int padding) {
            indicatorPadding = padding;
            return this;
        }

        /** Puts the dots over the pager and redraws them as the page changes. */
        public void build() {
            addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidate();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = viewPager.getRealCount();
            if (count == 0) return;
            int total = count * 2 * radius + (count - 1) * indicatorPadding;
            float x;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT: x = marginLeft; break;
                case Gravity.RIGHT: x = getWidth() - marginRight - total; break;
                default: x = (getWidth() - total) / 2f;
            }
            float y;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP: y = marginTop + radius; break;
                case Gravity.CENTER_VERTICAL: y = getHeight() / 2f; break;
                default: y = getHeight() - marginBottom - radius;
            }
            int current = viewPager.getRealItem();
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? focusColor : normalColor);
                canvas.drawCircle(x + radius, y, radius, paint);
                x += 2 * radius + indicatorPadding;
            }
        }
    }
}
