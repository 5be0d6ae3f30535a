/*
 * A full-width, fixed-height drop-down popup that holds two linked lists. Scrolling the list
 * backed by HomePopTypeAdapter makes HomePopLeftAdapter select the position of the top row, and
 * moveToPosition scrolls that same list from outside. showPopupWindow toggles the window: opening
 * plays a 200 ms slide-and-fade, and closing through dismiss plays the reverse and only calls
 * dismissPopup once the animation ends. isAnimalRunning stops a second dismiss from starting
 * another close animation.
 */
package com.priremex.app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priremex.app.R;
import com.priremex.app.ui.adapter.HomePopLeftAdapter;
import com.priremex.app.ui.adapter.HomePopTypeAdapter;

public class QuotationDescWindow extends PopupWindow {
    private Context mContext;
    private RecyclerView menuRecyclerView;
    private RecyclerView typeRecyclerView;
    private LinearLayout rootView;
    private View contentView;
    private HomePopTypeAdapter adapter;
    private HomePopLeftAdapter adapterLeft;
    /**
     * Set only by the closing animation's callbacks; the opening animation passes no callback and
     * never touches it.
     */
    private boolean isAnimalRunning = false;
    private int heightY;//窗口的高度

    public QuotationDescWindow(Context context, HomePopTypeAdapter adapter, HomePopLeftAdapter adapterLeft, int heightY) {
        super(context);
        this.mContext = context;
        this.adapter = adapter;
        this.adapterLeft = adapterLeft;
        this.heightY = heightY;
        initView();
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // heightY is used as the window height in pixels, as PopupWindow.setHeight expects.
        setHeight(heightY);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.home_fg_pop_view, null);
        rootView = contentView.findViewById(R.id.rootView);
        menuRecyclerView = contentView.findViewById(R.id.menu_recycler_view);
        typeRecyclerView = contentView.findViewById(R.id.type_recycler_view);
        menuRecyclerView.setAdapter(this.adapter);
        typeRecyclerView.setAdapter(this.adapterLeft);

        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // With outside touch and focus on, a tap outside or the back key calls dismiss(), so those
        // paths also go through the animated override.
        setOutsideTouchable(true);
        setFocusable(true);

        menuRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    try {
                        // The first attached child is taken as the top visible row; for example,
                        // with item 4 at the top, selectPostion(4) runs. getViewAdapterPosition
                        // can return RecyclerView.NO_POSITION (-1) while the adapter is changing.
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                        int pos = params.getViewAdapterPosition();
                        // Any exception from the cast or the selection is caught and dropped, so
                        // the previous selection stays.
                        adapterLeft.selectPostion(pos);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }


    /**
     * 显示弹窗
     *
     * @param view 父布局（最外层）
     */
    public void showPopupWindow(View view, int xOffset, int yOffset) {
        //判断弹窗是否在显示
        if (!this.isShowing()) {
            showAsDropDown(view, xOffset, yOffset);
            // The arguments send contentView in as the fading view and the rootView layout in as
            // the sliding one.
            createAnimation(true, contentView, rootView, null);
        } else {
            // Calling this again while the window is showing closes it at once, with no closing
            // animation, because dismissPopup skips the override.
            dismissPopup();
        }
    }

    /**
     * 移除弹窗
     */
    public void dismissPopup() {
        // Calls PopupWindow.dismiss directly, bypassing the animated override. It serves as both
        // the immediate toggle-close and the last step of the closing animation.
        super.dismiss();
    }


    @Override
    public void dismiss() {
        // Repeated dismiss calls during the closing animation are ignored, so dismissPopup runs
        // only once per close.
        if (isAnimalRunning) {
            return;
        }
        // 创建关闭动画
        createAnimation(false, contentView, rootView,
                new AnimInterface() {

                    @Override
                    public void animStar() {
                        isAnimalRunning = true;
                    }

                    @Override
                    public void animEnd() {
                        isAnimalRunning = false;
                        dismissPopup(); // 动画完成，关闭弹窗
                    }
                });
    }


    /**
     * @param expend    展开还是收起
     * @param target    目标对象
     * @param rootView  背景
     * @param animInter 动画回调
     */
    public void createAnimation(boolean expend, View rootView, View target,
                                AnimInterface animInter) {
        // Opening runs from -toYDelta to 0 and closing from 0 to -toYDelta; with toYDelta 200, the
        // view starts 200 px above its resting y of 0.
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(expend ? -toYDelta
                        : 0,
                expend ? 0 : -toYDelta);
        expandAnimator.setDuration(200);
        expandAnimator.setRepeatCount(0);
        expandAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatorValue = (float) animation
                                .getAnimatedValue();
                        target.setY(animatorValue);
                        // Alpha is 1 - |value| / duration. Because toYDelta and the duration are
                        // both 200, -200 gives 0 and -100 gives 0.5, so the fade tracks the slide.
                        // Changing only one of the two numbers breaks that match.
                        rootView.setAlpha(1.0f - Math
                                .abs(animatorValue)
                                / animation.getDuration());
                    }
                });
        expandAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animInter != null) {
                    animInter.animStar();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animInter != null) {
                    animInter.animEnd();
                }
            }
        });
        expandAnimator.start();
    }

    interface AnimInterface {
        void animStar();

        void animEnd();
    }


    /**
     * Field initializers run before the constructor body, so the slide distance is already 200
     * when initView and any later animation use it.
     */
    private int toYDelta = 200;

    /**
     * The list's layout manager must be a LinearLayoutManager or the cast throws. Item i is placed
     * at the top with zero offset.
     */
    public void moveToPosition(int i) {
        ((LinearLayoutManager) menuRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
    }
}
