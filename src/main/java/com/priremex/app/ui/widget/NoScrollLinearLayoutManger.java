/*
 * A LinearLayoutManager that refuses to scroll in both directions. A drag on the list then goes to
 * the scrolling page around it.
 */
package com.priremex.app.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A list that never scrolls by itself, for lists inside a scrolling page. */
public class NoScrollLinearLayoutManger extends LinearLayoutManager {

    public NoScrollLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
