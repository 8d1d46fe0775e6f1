/*
 * Shows a SelectTemplate with BaseTemplateView behaviour unchanged, adding only a Context
 * constructor.
 */
package com.obmevo.framework.widget;

import android.content.Context;

import com.obmevo.framework.bean.SelectTemplate;

public class SelectTemplateView extends BaseTemplateView<SelectTemplate> {
    public SelectTemplateView(Context context) {
        super(context);
    }
}
