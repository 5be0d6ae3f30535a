/*
 * A GridLayoutManager that refuses to scroll in both directions. The RecyclerView then ignores
 * drags, and a surrounding scroll view moves instead.
 */
package com.priremex.app.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid that lays out all its items and never scrolls, for grids inside a scrolling page. */
public class NoScrollGridLayoutManger extends GridLayoutManager {

    public NoScrollGridLayoutManger(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // False in both directions means drags on the grid never scroll it.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
