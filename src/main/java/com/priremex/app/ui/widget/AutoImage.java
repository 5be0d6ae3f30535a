/*
 * An image view that sizes itself from its drawable. The width comes from the parent, and the
 * height is scaled by the drawable's height-to-width ratio.
 */
package com.priremex.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose height follows its width in the image's own aspect ratio. */
public class AutoImage extends AppCompatImageView {

    public AutoImage(Context context) {
        super(context);
    }

    public AutoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // With no drawable, or one with no intrinsic width such as a plain colour, the normal
        // measure is used. This also avoids dividing by zero below.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = drawable.getIntrinsicWidth();
        }
        // Example: a 1080 px width and a 600x300 drawable give 1080*300/600 = 540 px. The integer
        // division rounds down, and the height spec is ignored.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
