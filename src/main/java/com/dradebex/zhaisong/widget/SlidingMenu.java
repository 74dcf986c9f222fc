package com.dradebex.zhaisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A centre view filling the screen, with a left and a right view (4/5 of the width) laid over it
 * when opened. With sliding enabled for a side, a horizontal swipe opens that side and a swipe back
 * closes it.
 */
public class SlidingMenu extends FrameLayout {

    private View leftView;
    private View centerView;
    private View rightView;
    private boolean canSlideLeft;
    private boolean canSlideRight;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiped;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftView(View view) {
        if (leftView != null) {
            removeView(leftView);
        }
        leftView = view;
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.LEFT));
    }

    public void setCenterView(View view) {
        if (centerView != null) {
            removeView(centerView);
        }
        centerView = view;
        // The centre stays below the side views.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRightView(View view) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = view;
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT));
    }

    public void setCanSliding(boolean left, boolean right) {
        canSlideLeft = left;
        canSlideRight = right;
    }

    /** True when neither side view is open. */
    public boolean isContentCenter() {
        return !isOpen(leftView) && !isOpen(rightView);
    }

    public void hideLeftView() {
        if (leftView != null) {
            leftView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sideWidth = MeasureSpec.getSize(widthMeasureSpec) * 4 / 5;
        if (leftView != null) {
            leftView.getLayoutParams().width = sideWidth;
        }
        if (rightView != null) {
            rightView.getLayoutParams().width = sideWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleSwipe(ev);
        return canSlideLeft || canSlideRight || !isContentCenter();
    }

    /** Tracks one gesture; a horizontal swipe toggles at most one side per gesture. */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            swiped = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            if (!swiped && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiped = slide(dx);
                return swiped;
            }
            break;
        }
        return false;
    }

    /** Opens or closes a side for a swipe of dx; returns whether anything changed. */
    private boolean slide(float dx) {
        if (dx > 0) {
            if (isOpen(rightView)) {
                rightView.setVisibility(View.GONE);
                return true;
            }
            if (canSlideLeft && leftView != null && isContentCenter()) {
                leftView.setVisibility(View.VISIBLE);
                return true;
            }
        } else {
            if (isOpen(leftView)) {
                leftView.setVisibility(View.GONE);
                return true;
            }
            if (canSlideRight && rightView != null && isContentCenter()) {
                rightView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    private static boolean isOpen(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
