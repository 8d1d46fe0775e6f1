/*
 * Row view for TimeTemplate fields; all behaviour comes from BaseTemplateView.
 */
package com.obmevo.framework.widget;

import android.content.Context;

import com.obmevo.framework.bean.TimeTemplate;

public class TimeTemplateView extends BaseTemplateView<TimeTemplate> {

	public TimeTemplateView(Context context) {
		super(context);
	}

}
