/*
 * Base for dialogs that edit one template's value. initDialog must run before show: it stores the
 * adapter, the adapter's live value map and the template. Results are sent through
 * OnDialogListener.
 */
package com.obmevo.framework.widget.dialog;

import android.content.Context;

import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.widget.TemplateAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTemplateDialog<T extends BaseTemplate> {

	protected Context context;
	protected OnDialogListener onDialogListener;
	protected TemplateAdapter adapter;
	protected Map<String, String> valueMap;
	protected T template;

	public BaseTemplateDialog(Context context) {
		this.context = context;
	}

	public void initDialog(TemplateAdapter adapter, String value, T template) {
		this.adapter = adapter;
		this.valueMap = adapter.getValueMap();
		this.template = template;
	}

	public void setListener(OnDialogListener listener) {
		this.onDialogListener = listener;
	}

	public abstract void show();

	public abstract static class OnDialogListener {

		/**
		 * The overloads all lead to the map form; a call with no value sends {name: null}, which
		 * TemplateAdapter's DialogListener stores as "".
		 */
		public void onDialogData(BaseTemplate template) {
			this.onDialogData(template, (String) null);
		}

		public void onDialogData(BaseTemplate template, String value) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(template.name, value);
			this.onDialogData(template, map);
		}

		public void onDialogData(BaseTemplate template, Map<String, String> map) {
		}

	}

}
