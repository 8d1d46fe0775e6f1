/*
 * Edits a TimeTemplate's value with a 24-hour time picker that starts at the stored time, parsed
 * with the configured time format. Setting a time sends the hour and minute, formatted back with
 * that same format. The optional clear button sends the template with no value. isNeutral links
 * the clear click with onTimeSet, so a clear does not also send a time.
 */
package com.obmevo.framework.widget.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import com.obmevo.framework.bean.TimeTemplate;
import com.obmevo.framework.config.TemplateConfig;
import com.obmevo.framework.util.DateUtil;
import com.obmevo.framework.widget.TemplateAdapter;

import java.util.Calendar;

public class TimeTemplateDialog extends BaseTemplateDialog<TimeTemplate> 
	implements TimePickerDialog.OnTimeSetListener, DialogInterface.OnClickListener {

	private TimePickerDialog dialog;

	public TimeTemplateDialog(Context context) {
		super(context);
	}

	@Override
	public void initDialog(TemplateAdapter adapter, String value, TimeTemplate template) {
		super.initDialog(adapter, value, template);	
		Calendar calendar = DateUtil.getCalendar(DateUtil.getDate(value, TemplateConfig.getTimeFormat()));
		dialog = new TimePickerDialog(context,this, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),true);
		dialog.setCanceledOnTouchOutside(false);
		if(template.isClearable(adapter))
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清空", this);
	}
	
	@Override
	public void show() {
		dialog.show();
	}
	/**
	 * Set by the clear click and reset at the end of each onTimeSet, so a callback that follows a
	 * clear sends nothing and the next set is sent normally.
	 */
	private boolean isNeutral;

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if(!isNeutral) {
			// The date part is today's; only the hour and minute come from the picker.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			onDialogListener.onDialogData(template, DateUtil.getDateString(calendar.getTime(), TemplateConfig.getTimeFormat()));
		}
		isNeutral = false;	
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		isNeutral = true;
		onDialogListener.onDialogData(template);
	}

}
