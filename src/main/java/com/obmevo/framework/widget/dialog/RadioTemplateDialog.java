/*
 * Edits a RadioTemplate as a single-choice AlertDialog. The current value is preselected through
 * getShowPosition. Choosing an item sends its code, plus its display name under nameShow when that
 * is set. A neutral button, added only when clearable, sends an empty result. Either action
 * dismisses the dialog.
 */
package com.obmevo.framework.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obmevo.framework.bean.RadioTemplate;
import com.obmevo.framework.widget.TemplateAdapter;

import java.util.HashMap;
import java.util.Map;

public class RadioTemplateDialog extends BaseTemplateDialog<RadioTemplate> implements DialogInterface.OnClickListener {

	private AlertDialog dialog;

	public RadioTemplateDialog(Context context) {
		super(context);
	}

	@Override
	public void initDialog(TemplateAdapter adapter, String value, RadioTemplate template) {
		super.initDialog(adapter, value, template);
		this.dialog = new AlertDialog.Builder(super.context)
				.setSingleChoiceItems(template.getShowNames(adapter), template.getShowPosition(value), this).create();
		if (!TextUtils.isEmpty(template.label)) {
			this.dialog.setTitle(template.label);
		}
		if (template.isClearable(adapter)) {
			this.dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "清空", this);
		}
	}

	@Override
	public void show() {
		this.dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_NEUTRAL:
			this.onDialogListener.onDialogData(template);
			break;
		default:
			// which is the index of the tapped item, turned into its code. The display name goes
			// into the same result map, so the adapter stores both.
			String value = this.template.getShowCode(which);
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.template.name, value);
			if (!TextUtils.isEmpty(this.template.nameShow)) {
				map.put(this.template.nameShow, this.template.getName(value));
			}
			this.onDialogListener.onDialogData(this.template, map);
			break;
		}
		// Dismisses after either clearing or picking, so one tap completes the edit.
		dialog.dismiss();
	}

}
