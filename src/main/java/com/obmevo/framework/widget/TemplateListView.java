/*
 * A ListView that passes each size change to one optional listener after the superclass has
 * handled it. This lets a form react when the keyboard shrinks the list, for example through
 * WidgetUtil.EditTextFocus.
 */
package com.obmevo.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list a form is shown in; it reports its size changes, such as the keyboard opening.
 */
public class TemplateListView extends ListView {

    /**
     * There is only one listener: each call to setOnSizeChangedListener replaces it, and null
     * stops the reports.
     */
    private OnSizeChangedListener onSizeChangedListener;

    public TemplateListView(Context context) {
        super(context);
    }

    public TemplateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass handles the new size first, and only then is the listener told.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
