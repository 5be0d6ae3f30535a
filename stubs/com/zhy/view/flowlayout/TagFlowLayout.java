// Stand-in for FlowLayout (com.zhy.view.flowlayout), which no registry serves: the members this project calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A FlowLayout of the views of a TagAdapter; tapping one tells the adapter's onSelected. */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setLayout(this);
        showTags();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    void showTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i, adapter.getItem(i));
            // Every tap calls onSelected; the library toggles a checked state per tag and calls
            // unSelected on a second tap.
            view.setOnClickListener(v -> adapter.onSelected(position, view));
            addView(view);
        }
    }
}
