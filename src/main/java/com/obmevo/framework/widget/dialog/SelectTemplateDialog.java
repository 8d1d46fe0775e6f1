/*
 * Shows a SelectTemplate's choices as a multi-choice alert dialog whose checked state lives in
 * checkedItems, and the list rows are kept in step with that array. Checking an item unchecks the
 * items that conflict with it. The confirm button turns the array into the template's value and
 * sends it, with an optional display string, to the dialog listener. The clear button unchecks
 * everything.
 */
package com.obmevo.framework.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obmevo.framework.bean.SelectTemplate;
import com.obmevo.framework.widget.TemplateAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SelectTemplateDialog extends BaseTemplateDialog<SelectTemplate> 
	implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
	
	protected AlertDialog dialog;
	protected boolean[] checkedItems;
	
	public SelectTemplateDialog(Context context) {
		super(context);
	}

	@Override
	public void initDialog(TemplateAdapter adapter, String value, SelectTemplate template) {
		super.initDialog(adapter, value, template);

		checkedItems = template.getCheckedItems(adapter,value);
		
		dialog = new AlertDialog.Builder(context).setMultiChoiceItems(template.getShowNames(adapter), checkedItems, this)
				.setPositiveButton("确定", this).setNegativeButton("取消", this).setNeutralButton("清空", this).create();

		if (!TextUtils.isEmpty(template.label)) {
			dialog.setTitle(template.label);
		}
	}

	@Override
	public void show() {
		dialog.show();
		// getButton returns the button only after show has built the dialog's views. Setting the
		// view's own click listener replaces the dialog's handling, so clearing leaves the dialog
		// open.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the array and the visible rows are reset, since the list does not write
				// back into checkedItems.
				Arrays.fill(checkedItems, false);
				ListView lvList = dialog.getListView();
				for (int i = 0; i < lvList.getCount(); i++) {
					lvList.setItemChecked(i, false);
				}
			}
		});
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checkedItems[which] = isChecked;
		if (isChecked) {
			ListView lvList = this.dialog.getListView();
			// Conflicts are looked up by the code shown at the clicked position.
			for (String code : template.getConflictCodes(template.getShowCode(which))) {
				// The array and the list rows both follow the shown codes; a hidden code has no row.
				int position = template.getShowPosition(code);
				if (position >= 0) {
					checkedItems[position] = false;
					lvList.setItemChecked(position, false);
				}
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// The local map holds the result; this.valueMap, from the base class, is read only
				// to build the display string.
				String value = template.getValue(checkedItems);
				Map<String, String> valueMap = new HashMap<>();
				valueMap.put(template.name, value);
				if (!TextUtils.isEmpty(template.nameShow))
					valueMap.put(template.nameShow, template.getShowString(context,value,this.valueMap));
				onDialogListener.onDialogData(template, valueMap);
				break;

			//当点击清空的时候
			case DialogInterface.BUTTON_NEUTRAL:
				onDialogListener.onDialogData(template);
				break;
			default:
				break;
		}
	}
}
