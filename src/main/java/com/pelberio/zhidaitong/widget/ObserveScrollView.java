/*
 * Forwards every scroll change to the listener and debounces a stop signal. Each change cancels
 * the pending stop and posts it again STOP_DELAY ms later, so onScrollStop(true) fires only after
 * scrolling has been quiet that long.
 */
package com.pelberio.zhidaitong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports each scroll, and a stop once no scroll has come for a moment.
 */
public class ObserveScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);

        void onScrollStop(boolean isScrollStop);
    }

    /**
     * In milliseconds. Changes 40 ms apart keep pushing the stop back, so it fires 100 ms after
     * the last change.
     */
    private static final int STOP_DELAY = 100;

    private OnScrollChangedListener listener;

    private final Runnable stop = new Runnable() {
        @Override
        public void run() {
            // The listener is read only when the stop runs, so clearing it after a scroll silences
            // the pending stop.
            if (listener != null) {
                listener.onScrollStop(true);
            }
        }
    };

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
        removeCallbacks(stop);
        postDelayed(stop, STOP_DELAY);
    }
}
