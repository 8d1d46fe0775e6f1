/*
 * Shows a SectionTemplate with BaseTemplateView behaviour unchanged, adding only a Context
 * constructor.
 */
package com.obmevo.framework.widget;

import android.content.Context;

import com.obmevo.framework.bean.SectionTemplate;

public class SectionTemplateView extends BaseTemplateView<SectionTemplate> {
    public SectionTemplateView(Context context) {
        super(context);
    }
}
