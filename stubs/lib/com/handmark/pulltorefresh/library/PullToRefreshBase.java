/*
 * Stand-in for the PullToRefresh library's PullToRefreshBase (not served by any registry here),
 * written from this app's calls: a vertical layout holding the real scrolling view; pulling it past
 * its top or its end, in the directions the mode allows, marks it refreshing and calls the listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing = true;
    private OnRefreshListener<T> listener;
    private float downY;
    private boolean pulled;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Only clears the flag here, whereas the library also scrolls its header back out of sight.
     */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulled = false;
                return refreshing && !scrollingWhileRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    return !scrollingWhileRefreshing;
                }
                float dy = event.getY() - downY;
                // Fires the refresh while the finger is still moving, as soon as the pull passes
                // the distance. The library instead waits for the finger to lift past its release
                // point, and it shows a header while pulling, which this stub never draws.
                if ((dy > pullDistance && mode.allowsStart() && isReadyForPullStart())
                        || (-dy > pullDistance && mode.allowsEnd() && isReadyForPullEnd())) {
                    refresh();
                }
                return pulled;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pulled || (refreshing && !scrollingWhileRefreshing);
    }

    private void refresh() {
        pulled = true;
        refreshing = true;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }
}
