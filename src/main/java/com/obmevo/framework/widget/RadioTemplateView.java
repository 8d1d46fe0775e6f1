/*
 * Shows a RadioTemplate with BaseTemplateView behaviour unchanged, adding only a Context
 * constructor.
 */
package com.obmevo.framework.widget;

import android.content.Context;

import com.obmevo.framework.bean.RadioTemplate;

public class RadioTemplateView extends BaseTemplateView<RadioTemplate> {
    public RadioTemplateView(Context context) {
        super(context);
    }
}
