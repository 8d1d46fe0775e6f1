/*
 * Time-of-day template: it supplies TimeTemplateView and TimeTemplateDialog, reformats stored
 * times for display and can start a field at the current time.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obmevo.framework.config.TemplateConfig;
import com.obmevo.framework.util.DateUtil;
import com.obmevo.framework.widget.TimeTemplateView;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;
import com.obmevo.framework.widget.dialog.TimeTemplateDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TimeTemplate extends BaseTemplate {
	@Override
	public View getLayout(Context context) {
		return new TimeTemplateView(context);
	}

	@Override
	public BaseTemplateDialog<? extends BaseTemplate> getDialog(Context context) {
		return new TimeTemplateDialog(context);
	}

	@Override
	public String getShowString(Context context, String value, Map<String, String> map) {
		// Stored values use TemplateConfig's time format, so with showFormat "HH.mm" the default
		// format turns "14:05" into "14.05". An empty value, no showFormat or a parse failure
		// falls back to the base display.
		if (TextUtils.isEmpty(value) || TextUtils.isEmpty(this.showFormat)) {
			return super.getShowString(context, value, map);
		} else {
			SimpleDateFormat valueSdf = new SimpleDateFormat(TemplateConfig.getTimeFormat());
			try {
				Date date = valueSdf.parse(value);
				SimpleDateFormat showSdf = new SimpleDateFormat(this.showFormat);
				return showSdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				return super.getShowString(context, value, map);
			}
		}
	}

	@Override
	public void initValues(Context context, Map<String, String> map) {
		// initValueCommon "now" stores the current time in the configured format, such as "09:30"
		// with the default "HH:mm", replacing any value under this.name.
		if ("now".equals(initValueCommon)) {
			map.put(this.name, DateUtil.getDateString(new Date(), TemplateConfig.getTimeFormat()));
		} else {
			super.initValues(context, map);
		}
	}
}
