/*
 * Edits a ListTemplate as a nested form inside an AlertDialog. The stored JSON value is loaded
 * into a second TemplateAdapter that runs in the parent's mode. List-template callbacks from the
 * parent are forwarded to it. On confirm, if editable and valid, the nested values are sent back
 * as a JSON string.
 */
package com.obmevo.framework.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.bean.ListTemplate;
import com.obmevo.framework.util.JsonUtil;
import com.obmevo.framework.util.TemplateUtil;
import com.obmevo.framework.widget.TemplateAdapter;
import com.obmevo.framework.widget.TemplateListView;

import java.util.Map;

public class ListTemplateDialog extends BaseTemplateDialog<ListTemplate> {

	private AlertDialog dialog;
	/**
	 * Hides the base field: super.adapter is the parent adapter, this.adapter is the nested one.
	 * isEditable is checked against the parent in initDialog but against the nested adapter in
	 * show.
	 */
	private TemplateAdapter adapter;

	public ListTemplateDialog(Context context) {
		super(context);
	}

	@Override
	public void initDialog(TemplateAdapter adapter, String value, ListTemplate template) {
		super.initDialog(adapter, value, template);
		TemplateListView listView = new TemplateListView(super.context);
		this.adapter = new TemplateAdapter(super.context, template.getTemplates());
		// The value is parsed as a JSON map. When it is empty, initValues supplies the templates'
		// starting values instead.
		this.adapter.setOutMap(JsonUtil.getMap(value));
		this.adapter.setMode(adapter.getMode());
		if (TextUtils.isEmpty(value)) {
			this.adapter.initValues();
		}
		listView.setAdapter(this.adapter);
		final TemplateAdapter.OnListTemplateListener onListTemplateListener = adapter.getOnListTemplateListener();
		if (onListTemplateListener != null) {
			final ListTemplate listTemplate = template;
			// Each nested callback is passed on with the ListTemplate and the nested adapter, so
			// the parent's listener can tell which list the item belongs to.
			this.adapter.setOnTemplateAdapterListener(new TemplateAdapter.OnTemplateAdapterListener() {

				@Override
				public void beforeInitView(BaseTemplate template, String value) {
					onListTemplateListener.beforeInitView(listTemplate, ListTemplateDialog.this.adapter, template, value);
				}

				@Override
				public void onData(BaseTemplate template, String value, Map<String, String> data) {
					onListTemplateListener.onData(listTemplate, ListTemplateDialog.this.adapter, template, value, data);
				}

			});
		}
		// The positive button starts with no listener; show replaces its click handler so the
		// dialog can stay open when validation fails.
		this.dialog = new AlertDialog.Builder(super.context).setView(listView).setPositiveButton("确定", null).create();
		if (template.isEditable(adapter)) {
			this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		}
		if (!TextUtils.isEmpty(template.label)) {
			this.dialog.setTitle(template.label);
		}
	}

	@Override
	public void show() {
		this.dialog.show();
		// getButton returns the button only after show(), so the handler is set here rather than
		// in initDialog.
		this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ListTemplateDialog.this.template.isEditable(ListTemplateDialog.this.adapter)) {
					// If validation errors are shown, it returns early and the dialog stays open
					// for correction.
					if (TemplateUtil.showTemplateErrorDialog(ListTemplateDialog.this.context, ListTemplateDialog.this.adapter)) {
						return;
					}
					ListTemplateDialog.this.onDialogListener.onDialogData(ListTemplateDialog.this.template,
							JsonUtil.getJsonString(ListTemplateDialog.this.adapter.getOutMap()));
				}
				ListTemplateDialog.this.dialog.dismiss();
			}

		});
		// Clearing these flags lets text fields inside the dialog take focus and bring up the soft
		// keyboard.
		this.dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

}
