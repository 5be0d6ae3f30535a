/*
 * A text view that draws in the bold monospace system face, whichever constructor creates it.
 */
package com.priremex.app.ui.widget.fonttextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in a fixed-width bold face, so codes such as the invite code read clearly. */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it replaces any typeface the XML attributes applied.
        setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
    }
}
