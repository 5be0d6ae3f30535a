/*
 * A custom view that redraws one closed path on each draw: a straight top, straight sides and a
 * quadratic curve across the bottom, filled with bgColor. setBgColor stores the colour and
 * invalidates the view, so the next draw uses it.
 */
package com.priremex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled rectangle whose bottom edge bows down in an arc: the coloured band behind the home
 * banner. Its colour follows the banner (setBgColor).
 */
public class BottomCircleRectange extends View {
    /**
     * The paint and the path are reused on every draw instead of being allocated in onDraw; the
     * path is reset each time.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int bgColor = Color.RED;

    public BottomCircleRectange(Context context) {
        super(context);
    }

    public BottomCircleRectange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The sides end at 3/4 of the height; the arc reaches the bottom in the middle.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h * 0.75f);
        // The control point lies below the view, at 1.25 of the height. The curve's midpoint is a
        // quarter of each end plus half the control: 0.25*0.75 + 0.5*1.25 + 0.25*0.75 = 1, which
        // is the bottom edge. Example: h = 200 gives sides ending at 150 and a midpoint at 200.
        path.quadTo(w / 2f, h * 1.25f, 0, h * 0.75f);
        path.close();
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }
}
