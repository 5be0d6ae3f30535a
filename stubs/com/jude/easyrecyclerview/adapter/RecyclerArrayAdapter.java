// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), which no registry serves: the members this project calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a list of items, with header and footer rows and an optional load-more row
 * at the end. The load-more row calls its listener when it is shown, until addAll brings no items
 * or stopMore is called; then it shows the no-more view.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_MORE = -1;
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    private static final int MORE_NONE = 0, MORE_WAIT = 1, MORE_LOADING = 2, MORE_PAUSED = 3, MORE_ENDED = 4;

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private final List<ItemView> footers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnMoreListener onMoreListener;
    private int moreLayout;
    private int noMoreLayout;
    private View noMoreView;
    private int moreState = MORE_NONE;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void add(T object) {
        objects.add(object);
        onDataAdded(1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) objects.addAll(collection);
        onDataAdded(collection == null ? 0 : collection.size());
    }

    public void remove(T object) {
        objects.remove(object);
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        if (moreState != MORE_NONE) moreState = MORE_WAIT;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public int getCount() {
        return objects.size();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeAllHeader() {
        headers.clear();
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** The row inflated from layoutRes loads more when it is shown, and again when it is tapped. */
    public void setMore(int layoutRes, OnMoreListener listener) {
        moreLayout = layoutRes;
        onMoreListener = listener;
        moreState = MORE_WAIT;
        notifyDataSetChanged();
    }

    public void setMore(int layoutRes, final OnLoadMoreListener listener) {
        setMore(layoutRes, new OnMoreListener() {
            @Override
            public void onMoreShow() {
                listener.onLoadMore();
            }

            @Override
            public void onMoreClick() {
                listener.onLoadMore();
            }
        });
    }

    /** The view the load-more row shows once there is nothing more to load. */
    public void setNoMore(int layoutRes) {
        noMoreLayout = layoutRes;
    }

    public void setNoMore(View view) {
        noMoreView = view;
    }

    /** Nothing more to load: the load-more row shows the no-more view. */
    public void stopMore() {
        setMoreState(MORE_ENDED);
    }

    /** Loading failed: the row stays but loads again only when tapped or resumed. */
    public void pauseMore() {
        setMoreState(MORE_PAUSED);
    }

    /** Loads more now. */
    public void resumeMore() {
        if (onMoreListener == null) return;
        moreState = MORE_LOADING;
        onMoreListener.onMoreShow();
    }

    private void setMoreState(int state) {
        if (moreState == MORE_NONE) return;
        moreState = state;
        notifyDataSetChanged();
    }

    private void onDataAdded(int count) {
        if (moreState != MORE_NONE) moreState = count == 0 ? MORE_ENDED : MORE_WAIT;
        notifyDataSetChanged();
    }

    private boolean hasMoreRow() {
        return moreState != MORE_NONE && !objects.isEmpty() && (moreState != MORE_ENDED || noMoreLayout != 0 || noMoreView != null);
    }

    /** In a grid of maxCount columns, headers, footers and the load-more row take a whole line. */
    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookUp(final int maxCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                return type == TYPE_MORE || type <= TYPE_HEADER ? maxCount : 1;
            }
        };
    }

    public int getViewType(int position) {
        return 0;
    }

    @Override
    public final int getItemCount() {
        return headers.size() + objects.size() + footers.size() + (hasMoreRow() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER - position;
        position -= headers.size();
        if (position < objects.size()) return getViewType(position);
        position -= objects.size();
        if (position < footers.size()) return TYPE_FOOTER - position;
        return TYPE_MORE;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) return fullSpan(parent, new ExtraViewHolder(new FrameLayout(parent.getContext())));
        if (viewType <= TYPE_FOOTER) return fullSpan(parent, new ExtraViewHolder(footers.get(TYPE_FOOTER - viewType).onCreateView(parent)));
        if (viewType <= TYPE_HEADER) return fullSpan(parent, new ExtraViewHolder(headers.get(TYPE_HEADER - viewType).onCreateView(parent)));
        return OnCreateViewHolder(parent, viewType);
    }

    /** In a staggered grid, a header, footer or more row takes every column, as in a grid (obtainGridSpanSizeLookUp). */
    private static BaseViewHolder fullSpan(ViewGroup parent, BaseViewHolder holder) {
        if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(holder.itemView.getLayoutParams());
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(final BaseViewHolder holder, int position) {
        holder.ownerAdapter = this;
        int viewType = getItemViewType(position);
        if (viewType == TYPE_MORE) {
            bindMoreRow((FrameLayout) holder.itemView);
        } else if (viewType <= TYPE_FOOTER) {
            footers.get(TYPE_FOOTER - viewType).onBindView(holder.itemView);
        } else if (viewType <= TYPE_HEADER) {
            headers.get(TYPE_HEADER - viewType).onBindView(holder.itemView);
        } else {
            holder.setData(getItem(position - headers.size()));
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder.getDataPosition()));
            }
        }
    }

    private void bindMoreRow(FrameLayout row) {
        row.removeAllViews();
        boolean ended = moreState == MORE_ENDED;
        if (ended && noMoreView != null) {
            if (noMoreView.getParent() != null) ((ViewGroup) noMoreView.getParent()).removeView(noMoreView);
            row.addView(noMoreView);
        } else {
            LayoutInflater.from(row.getContext()).inflate(ended ? noMoreLayout : moreLayout, row, true);
        }
        row.setOnClickListener(ended ? null : v -> {
            moreState = MORE_LOADING;
            onMoreListener.onMoreClick();
        });
        if (moreState == MORE_WAIT) {
            moreState = MORE_LOADING;
            // Posted: the listener may change the data, which is not allowed during a layout.
            new Handler(Looper.getMainLooper()).post(onMoreListener::onMoreShow);
        }
    }

    private static class ExtraViewHolder extends BaseViewHolder<Object> {
        ExtraViewHolder(View itemView) {
            super(itemView);
            // Headers and footers inflated without a parent span the list's width.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
