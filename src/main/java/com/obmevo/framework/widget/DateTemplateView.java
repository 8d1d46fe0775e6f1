/*
 * Shows a DateTemplate with only what BaseTemplateView provides, plus a Context constructor.
 */
package com.obmevo.framework.widget;

import android.content.Context;

import com.obmevo.framework.bean.DateTemplate;

public class DateTemplateView extends BaseTemplateView<DateTemplate> {
    public DateTemplateView(Context context) {
        super(context);
    }
}
