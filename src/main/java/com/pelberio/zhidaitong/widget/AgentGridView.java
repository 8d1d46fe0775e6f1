package com.pelberio.zhidaitong.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pelberio.zhidaitong.util.MyGridViewtow;

/**
 * The agent page's service grid: all rows shown, inside the page's scroll view.
 */
public class AgentGridView extends MyGridViewtow {

    /**
     * Adds no behaviour to MyGridViewtow; the class only names where it is used.
     */
    public AgentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
