/*
 * A one-line text view whose size is refitted by fitText after every size or text change. It
 * starts from the size read at construction and steps down one pixel at a time until the text fits
 * the width inside the padding.
 */
package com.priremex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view that shrinks its text size until the text fits its width, and grows back
 * to the size set in the layout when the text gets shorter.
 */
public class AutoScaleTextView extends AppCompatTextView {
    /**
     * The size from the layout, in pixels, captured once in the constructor.
     */
    private final float maxTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView's constructor already sets text, so this can run before maxTextSize is
        // assigned. At that point the width is still 0, and fitText returns at once.
        fitText(getWidth());
    }

    private void fitText(int viewWidth) {
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || maxTextSize == 0) {
            return;
        }
        String text = getText().toString();
        float size = maxTextSize;
        getPaint().setTextSize(size);
        // Example: 40 px text that measures 500 px in 400 px of room is tried at 39, 38 and so on
        // until it fits. The size never drops below 1.
        while (size > 1 && getPaint().measureText(text) > available) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        // The size is applied in px, the unit of maxTextSize and of the paint.
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }
}
