/*
 * Scales and fades ViewPager pages by their distance from the center. A page at or beyond one page
 * away sits at 90% scale and at the minimum alpha. A page moving toward the center grows linearly
 * to full size and full opacity.
 */
package com.priremex.app.ui.widget.gallery.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
    /**
     * Alpha for pages one page or more away; the default 1.0 means pages never fade.
     */
    private float MIN_ALPHA = 1.0f;
    private static final float MAX_SCALE = 1.0f;
    private static final float MIN_SCALE = 0.9f;

    public ZoomPageTransformer() {
    }
    public ZoomPageTransformer(float minAlpha) {
        MIN_ALPHA = minAlpha;
    }
    @Override
    public void transformPage(View page, float position) {
        if (position<-1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        } else if (position<1) {
            // Linear in distance: position 0 gives 1.0, position ±0.5 gives 0.95 and position ±1
            // gives 0.9.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            if (position > 0) {
                page.setTranslationX(-scaleFactor);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor);
            }
            page.setScaleY(scaleFactor);
            page.setScaleX(scaleFactor);
            // Alpha uses the same interpolation; with minAlpha 0.5 at position 0.5 it is 0.5 + 0.5
            // × 0.5 = 0.75.
            page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position)));
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);

        }
    }


}
