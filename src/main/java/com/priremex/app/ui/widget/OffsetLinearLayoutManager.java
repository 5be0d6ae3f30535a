/*
 * A LinearLayoutManager that records the height of each row it has on screen, keyed by adapter
 * position. It sums those heights to report how far the list has scrolled.
 */
package com.priremex.app.ui.widget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose computeVerticalScrollOffset() is the real distance scrolled in pixels,
 * also when the rows have different heights: it keeps the height of every row it has shown.
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    /**
     * Entries are added or overwritten only while their row is on screen.
     */
    private final SparseIntArray heights = new SparseIntArray();

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        // An empty list reports an offset of 0.
        if (getChildCount() == 0) {
            return 0;
        }
        // Rows on screen now are recorded, so every row scrolled past has its height here.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            heights.put(getPosition(child), child.getHeight());
        }
        int first = findFirstVisibleItemPosition();
        View firstView = findViewByPosition(first);
        if (firstView == null) {
            return 0;
        }
        // The first row's top is at or above 0, so its negated y is the part already scrolled out
        // of view.
        int offset = -(int) firstView.getY();
        for (int i = 0; i < first; i++) {
            // Example: rows 0 and 1 of 200 and 300 px, with row 2 first and y = -50, give 200 +
            // 300 + 50 = 550. A position never recorded reads as 0.
            offset += heights.get(i);
        }
        return offset;
    }
}
