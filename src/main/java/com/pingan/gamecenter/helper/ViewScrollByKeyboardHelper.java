/*
 * Shifts a view upward while the window's visible frame is cut off from below, so that a chosen
 * window y-coordinate stays above the cut, and shifts it back when the frame recovers. The
 * constructor registers the helper for global layouts, and each layout pass recomputes the offset
 * from the current frame and root height. Only a changed value touches translationY and the
 * listener.
 */
package com.pingan.gamecenter.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监测软键盘弹出，把整个view上移，使按下的位置（scrollOffset，窗口坐标）不被键盘遮住；
 * 键盘收起时复位。每次偏移量变化都通知 OnScrollListener
 */
public class ViewScrollByKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnScrollListener {
        void onScrollOffset(int offset);
    }

    private View view;

    private int scrollOffset;

    /**
     * Last offset applied, starting at 0, so the first layout with no cut-off makes no call.
     */
    private int currentOffset;

    private OnScrollListener scrollListener;

    private Rect visibleRect = new Rect();

    public ViewScrollByKeyboardHelper(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** 需要保持可见的纵坐标 */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public void onGlobalLayout() {
        view.getWindowVisibleDisplayFrame(visibleRect);
        int rootHeight = view.getRootView().getHeight();
        int offset = 0;
        // 可见区域比窗口矮四分之一以上时认为键盘已弹出
        if (rootHeight - visibleRect.bottom > rootHeight / 4 && scrollOffset > visibleRect.bottom) {
            // Example: root 1920 high and visible bottom 1100 leave a gap of 820, above 480; with
            // scrollOffset 1300 the offset is 1300 - 1100 = 200, so the view moves up 200 pixels.
            offset = scrollOffset - visibleRect.bottom;
        }
        // Skipping equal values keeps repeated layout passes from re-translating the view or
        // re-notifying the listener.
        if (offset != currentOffset) {
            currentOffset = offset;
            view.setTranslationY(-offset);
            if (scrollListener != null) {
                scrollListener.onScrollOffset(offset);
            }
        }
    }
}
