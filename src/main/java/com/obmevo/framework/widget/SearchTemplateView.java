/*
 * Shows a SearchTemplate with BaseTemplateView behaviour unchanged, adding only a Context
 * constructor.
 */
package com.obmevo.framework.widget;

import android.content.Context;

import com.obmevo.framework.bean.SearchTemplate;

public class SearchTemplateView extends BaseTemplateView<SearchTemplate> {
    public SearchTemplateView(Context context) {
        super(context);
    }
}
