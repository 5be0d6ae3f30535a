// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), which no registry serves: the members this project calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a RecyclerArrayAdapter; setData binds the row's item. */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    RecyclerArrayAdapter<?> ownerAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(M data) {
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** The row's index in the adapter's data, not counting the header rows. */
    public int getDataPosition() {
        return getAdapterPosition() - (ownerAdapter == null ? 0 : ownerAdapter.getHeaderCount());
    }
}
