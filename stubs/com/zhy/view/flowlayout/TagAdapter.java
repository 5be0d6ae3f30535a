// Stand-in for FlowLayout (com.zhy.view.flowlayout), which no registry serves: the members this project calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/** Gives a TagFlowLayout one view for each item of its list. */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    void setLayout(TagFlowLayout layout) {
        this.layout = layout;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at position is tapped. */
    public void onSelected(int position, View view) {
    }

    /** Builds the tags again from the list. */
    public void notifyDataChanged() {
        if (layout != null) layout.showTags();
    }
}
