/*
 * Edits a DateTemplate with the platform DatePickerDialog. The picker starts at the stored date,
 * parsed with TemplateConfig's date format. A picked date is sent back formatted the same way. A
 * neutral button, added only when the template is clearable, sends an empty result instead.
 */
package com.obmevo.framework.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.obmevo.framework.bean.DateTemplate;
import com.obmevo.framework.config.TemplateConfig;
import com.obmevo.framework.util.DateUtil;
import com.obmevo.framework.widget.TemplateAdapter;

import java.util.Calendar;

public class DateTemplateDialog extends BaseTemplateDialog<DateTemplate>
		implements DatePickerDialog.OnDateSetListener, DialogInterface.OnClickListener {

	private DatePickerDialog dialog;
	private boolean isNeutral;

	public DateTemplateDialog(Context context) {
		super(context);
	}

	@Override
	public void initDialog(TemplateAdapter adapter, String value, DateTemplate template) {
		super.initDialog(adapter, value, template);
		Calendar calendar = DateUtil.getCalendar(DateUtil.getDate(value, TemplateConfig.getDateFormat()));
		this.dialog = new DatePickerDialog(super.context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		this.dialog.setCanceledOnTouchOutside(false);
		// The neutral button exists only when the template allows clearing; its clicks go to
		// onClick below.
		if (template.isClearable(adapter)) {
			this.dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清空", this);
		}
	}

	@Override
	public void show() {
		this.dialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// When the clear button ran first, the picked date is not reported. The flag is reset
		// either way, so the next pick reports normally.
		if (!this.isNeutral) {
			Calendar calendar = Calendar.getInstance();
			// monthOfYear is zero-based, as Calendar.set expects, e.g. 0 is January. The time of
			// day stays the current one.
			calendar.set(year, monthOfYear, dayOfMonth);
			this.onDialogListener.onDialogData(this.template,
					DateUtil.getDateString(calendar.getTime(), TemplateConfig.getDateFormat()));
		}
		this.isNeutral = false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.isNeutral = true;
		this.onDialogListener.onDialogData(this.template);
	}

}
