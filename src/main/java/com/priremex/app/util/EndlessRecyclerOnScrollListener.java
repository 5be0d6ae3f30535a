/*
 * Calls onLoadMore when a RecyclerView with a linear or staggered-grid layout scrolls near its
 * end. loading and previousTotal act as a latch: after a trigger, nothing fires again until the
 * item count grows past the recorded count. reset lets the caller set that latch by hand, for
 * example after a refresh shrinks the list. Subclasses supply onLoadMore; the listener fetches
 * nothing itself.
 */
package com.priremex.app.util;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.jetbrains.annotations.NotNull;

/**
 * 上拉加载更多操作
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0; // 上一次统计的已经加载的数量，防止多次刷新
    /**
     * Starts as true, so unless a previous count is given nothing loads until the first scroll
     * sees more items than previousTotal.
     */
    private boolean loading = true; // 是否正在加载
    private int visibleThreshold = 5; // 当下面还剩下多少条(item)，开始加载下一页。
    /**
     * Used as the array length passed to findLastVisibleItemPositions in the staggered-grid
     * branch.
     */
    private int span = 2;
    public EndlessRecyclerOnScrollListener() {
    }

    public EndlessRecyclerOnScrollListener(int threshold) {
        this.visibleThreshold = threshold;
    }

    public EndlessRecyclerOnScrollListener(int threshold, int span) {
        this.visibleThreshold = threshold;
        this.span = span;
    }


    public EndlessRecyclerOnScrollListener(int threshold, int span, int previous) {
        this.visibleThreshold = threshold;
        this.previousTotal = previous;
        // A non-zero previous count starts unlatched, so the first qualifying scroll loads at
        // once. Zero waits until items appear.
        this.loading = previous == 0;
        this.span = span;
    }

    @Override
    public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            if (loading) {
                // Items have arrived since the last trigger, so the latch is released and the new
                // count becomes the baseline.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Fires when the items left beyond the visible ones are within the threshold. With 40
            // items, 10 children, first visible 26 and threshold 5, the test is 30 <= 31.
            // onLoadMore then runs once, and loading stays true until the count exceeds 40.
            if (!loading && totalItemCount - visibleItemCount <= (visibleThreshold + firstVisibleItem)) {
                loading = true;
                Log.e("EndlessRecycler", "onLoadMore:" + firstVisibleItem);

                onLoadMore();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // 此处需要自己定义span大小（瀑布流的列数）
            int[] itemPos = new int[span];
            staggeredGridLayoutManager.findLastVisibleItemPositions(itemPos);
            // Only the first column's last visible position is tested, even when other columns
            // reach further.
            int lastVisibleItem = itemPos[0];
            int totalItemCount = staggeredGridLayoutManager.getItemCount();
            int visibleItemCount = recyclerView.getChildCount();
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            if (!loading && totalItemCount - visibleItemCount <= (visibleThreshold + lastVisibleItem)) {
                loading = true;
                Log.e("EndlessRecycler", "onLoadMore:" + lastVisibleItem);

                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();

    /**
     * Sets the latch directly. For example, reset(0, true) after clearing the list makes the next
     * non-empty count release it.
     */
    public void reset(int total, boolean load) {
        this.previousTotal = total;
        this.loading = load;
    }



}
