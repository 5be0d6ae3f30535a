/*
 * Asks a RecyclerArrayAdapter to resume loading more once the user, scrolling toward the end,
 * passes about the middle of the items not yet consumed, instead of waiting for the bottom. Both
 * overloads install the same kind of anonymous scroll listener: one on a plain RecyclerView, one
 * on the RecyclerView inside an EasyRecyclerView. onScrolled records the latest direction.
 * onScrollStateChanged reads that direction when a drag or fling starts, compares the last visible
 * position with the midpoint between lastOne and the item count, and moves lastOne forward after
 * each trigger.
 */
package com.priremex.app.util;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.jetbrains.annotations.NotNull;

public class RecyclerViewUtil {

    /**
     * 判断临界线来进行上拉加载
     * @param mRecyclerView 当前recyclerview
     * @param adapter 当前adapter
     * @param itemRadio 瀑布流的列数
     */
    public static void setRefreshMiddle(RecyclerView mRecyclerView, RecyclerArrayAdapter adapter, int itemRadio) {
        // Each call adds a separate listener with its own state, so triggers from different calls
        // are tracked independently.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by the latest onScrolled delta; onScrollStateChanged reads whatever that last
            // delta left.
            boolean isSlidingToLast = false;
            // Last visible position at the previous trigger. It is the start of the range whose
            // midpoint is tested, and 0 before any trigger.
            int lastOne = 0;

            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean state = recyclerView.getLayoutManager() instanceof LinearLayoutManager;
                if (state) {
                    LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 拖动或惯性滚动时
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        //获取最后一个可见的ItemPosition
                        int lastVisiableItem = llm.findLastVisibleItemPosition();
                        int totalItemCount = llm.getItemCount();
                        // Lists of two items or fewer never trigger.
                        if (totalItemCount > 2) {
                            // A refresh that leaves no more items than the baseline starts it over.
                            if (lastOne >= totalItemCount) {
                                lastOne = 0;
                            }
                            // Requires an exact match at the moment the state changes. With
                            // lastOne 0 and 40 items, it fires only when the last visible position
                            // is 20. After that trigger, with 60 items the test becomes (p − 20)
                            // == 20, so it fires at position 40.
                            boolean needRefresh = (lastVisiableItem - lastOne) == (totalItemCount - lastOne) / 2;
                            // 判断是否滚动到中间位置
                            if (needRefresh && isSlidingToLast) {
                                // 加载更多功能的代码
                                adapter.resumeMore();
                                Log.e("RecyclerViewUtil","LinearLayoutManager_middle_load:"+lastOne);
                                // Moves the baseline to the trigger point, so the next midpoint
                                // falls halfway through the items beyond it.
                                lastOne = lastVisiableItem;
                            }
                        }
                    }
                } else {
                    boolean state1 = recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager;
                    if (state1) {
                        StaggeredGridLayoutManager llm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                        // Sized by itemRadio, but only itemPos[0], the first column's entry, is
                        // read below.
                        int[] itemPos = new int[itemRadio];
                        // 拖动或惯性滚动时
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            //获取每列最后一个可见的ItemPosition
                            llm.findLastVisibleItemPositions(itemPos);
                            int totalItemCount = llm.getItemCount();
                            if (totalItemCount > 2) {
                                // Accepts a window of ±itemRadio around the midpoint. With lastOne
                                // 0, 40 items and 2 columns, itemPos[0] from 18 to 22 triggers,
                                // while 17 or 23 does not.
                                boolean overThanHalfDown = itemPos[0] - lastOne >= (totalItemCount - lastOne) / 2 - itemRadio;
                                boolean  overThanHalfUp = itemPos[0] - lastOne > (totalItemCount - lastOne) / 2 + itemRadio;
                                // 判断是否滚动到中间位置附近,并且是向下滚动
                                if (overThanHalfDown && !overThanHalfUp && isSlidingToLast) {
                                    adapter.resumeMore();
                                    Log.e("RecyclerViewUtil","StaggeredGridLayoutManager_middle_load:"+lastOne);
                                    // Recenters the window on the remaining items. After a trigger
                                    // at 20 with 60 items, the window becomes 38 to 42.
                                    lastOne = itemPos[0];
                                }
                            }
                        }
                    }
                }
            }

            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moves toward the end of the list. Zero or
                // negative, including horizontal-only scrolls, counts as not toward the end.
                if (dy > 0) {
                    //大于0表示向上滑动
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * 判断临界线来进行上拉加载
     * @param mRecyclerView 当前recyclerview
     * @param adapter 当前adapter
     * @param itemRadio 瀑布流的列数
     */
    public static void setRefreshMiddle(EasyRecyclerView mRecyclerView, RecyclerArrayAdapter adapter, int itemRadio) {
        // Uses the same logic as the RecyclerView overload, attached to the EasyRecyclerView's
        // inner RecyclerView. This version also logs the inputs of the linear test.
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;
            int lastOne = 0;

            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean state = recyclerView.getLayoutManager() instanceof LinearLayoutManager;
                if (state) {
                    LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 拖动或惯性滚动时
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        //获取最后一个可见的ItemPosition
                        int lastVisiableItem = llm.findLastVisibleItemPosition();
                        int totalItemCount = llm.getItemCount();
                        if (totalItemCount > 2) {
                            // Resets the baseline when the list no longer reaches past it. Without
                            // this, the last visible position would always be below the target,
                            // and the equality could never hold again.
                            if (lastOne >= totalItemCount) {
                                lastOne = 0;
                            }
                            // Logged on every drag or settle start that has more than two items,
                            // whether or not the test passes.
                            Log.e("RecyclerViewUtil","lastOne:"+lastOne+"/lastVisibleItem:"+lastVisiableItem+"/totalItemCount:"+totalItemCount);
                            // The same exact-midpoint test as the other overload; with lastOne 10
                            // and 50 items, it fires at position 30.
                            boolean needRefresh = (lastVisiableItem - lastOne) == (totalItemCount - lastOne) / 2;
                            // 判断是否滚动到中间位置
                            if (needRefresh && isSlidingToLast) {
                                // 加载更多功能的代码
                                adapter.resumeMore();
                                Log.e("RecyclerViewUtil","LinearLayoutManager_middle_load:"+lastOne);
                                // Advances the baseline to the trigger point, as in the other
                                // overload.
                                lastOne = lastVisiableItem;
                            }
                        }
                    }
                } else {
                    boolean state1 = recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager;
                    if (state1) {
                        StaggeredGridLayoutManager llm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                        int[] itemPos = new int[itemRadio];
                        // 拖动或惯性滚动时
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            //获取每列最后一个可见的ItemPosition
                            llm.findLastVisibleItemPositions(itemPos);
                            int totalItemCount = llm.getItemCount();
                            if (totalItemCount > 2) {
                                // The same ±itemRadio window test around the midpoint of the range
                                // after lastOne.
                                boolean overThanHalfDown = itemPos[0] - lastOne >= (totalItemCount - lastOne) / 2 - itemRadio;
                                boolean  overThanHalfUp = itemPos[0] - lastOne > (totalItemCount - lastOne) / 2 + itemRadio;
                                // 判断是否滚动到中间位置附近,并且是向下滚动
                                if (overThanHalfDown && !overThanHalfUp && isSlidingToLast) {
                                    adapter.resumeMore();
                                    Log.e("RecyclerViewUtil","StaggeredGridLayoutManager_middle_load:"+lastOne);
                                    // Recenters the next window on the items beyond this trigger.
                                    lastOne = itemPos[0];
                                }
                            }
                        }
                    }
                }
            }

            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // As in the other overload, only a positive dy counts as moving toward the end.
                if (dy > 0) {
                    //大于0表示向上滑动
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

}
