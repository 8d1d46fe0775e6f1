/*
 * Base of template validation errors: index is the zero-based position, and the message is the one
 * set explicitly or, if none, one built by the configured error format.
 */
package com.obmevo.framework.bean;

import com.obmevo.framework.config.TemplateConfig;
import com.obmevo.framework.widget.TemplateAdapter;

public abstract class BaseTemplateError {
    protected int index;//第几个，从0开始
    protected String showString;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getShowString(TemplateAdapter adapter){
        return showString == null? TemplateConfig.getTemplateErrorFormat().format(adapter, this) : showString;
    }

    public void setShowString(String showString) {
        this.showString = showString;
    }
}
