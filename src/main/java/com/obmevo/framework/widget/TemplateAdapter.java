/*
 * Shows an ordered TemplateList as list rows, one row per template, and keeps every field value in
 * one String map keyed by template name. initView prepares each row: it may clear focus, blank
 * values by the template's clean rules, then either binds and caches a visible BaseTemplateView or
 * hides the row. Inline edits arrive through ViewListener. Tapping a row opens the template's
 * dialog, whose results come back through DialogListener. Both write into valueMap and then
 * refresh. Control entries such as the mode share that map but are recorded in controls, so
 * getOutMap can drop them. getTemplateErrors checks every template against this adapter.
 */
package com.obmevo.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.bean.BaseTemplateError;
import com.obmevo.framework.bean.InputTemplate;
import com.obmevo.framework.bean.ListTemplate;
import com.obmevo.framework.bean.TemplateList;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateAdapter extends BaseAdapter<String> {

	/**
	 * Bound row views by position, filled only for visible rows; notifyDataSetChanged(int) and
	 * performItemClick read it, and a later bind for the same position replaces the entry.
	 */
	private SparseArray<BaseTemplateView> views;
	protected Context context;
	protected TemplateList templates;
	protected TemplateListView templateListView;
	/**
	 * Holds both field values keyed by template name and control entries such as MODE; templates
	 * and dialogs read and write this same map.
	 */
	protected Map<String, String> valueMap;
	/**
	 * Names written through putControlValue, so getOutMap can strip them from the exported values.
	 */
	protected Set<String> controls;
	/**
	 * Gives each distinct template class an index in first-seen order, e.g. classes A, B, A map to
	 * A=0 and B=1.
	 */
	protected Map<String, Integer> typeMap;
	public static final int MODE_EDIT = 1;
	public static final int MODE_SHOW = 2;
	public static final String MODE = "_mode";
	protected OnTemplateAdapterListener onTemplateAdapterListener;
	protected OnTemplateFocusListener onTemplateFocusListener;
	protected OnListTemplateListener onListTemplateListener;
	protected boolean clearFocus;

	public TemplateAdapter(Context context, TemplateList templates) {
		this(context, templates, new HashMap<String, String>());
	}

	/**
	 * setMode runs before outMap is merged, so an outMap that carries a "_mode" entry overrides
	 * the default edit mode. The entries are copied with putAll, so later changes to the caller's
	 * map are not seen.
	 */
	TemplateAdapter(Context context, TemplateList templates, Map<String, String> outMap) {
		this.context = context;
		this.templates = templates;
		this.valueMap = new HashMap<String, String>();
		this.controls = new HashSet<String>();
		this.setMode(MODE_EDIT);
		this.typeMap = new HashMap<String, Integer>();
		int i = 0;
		for (BaseTemplate template : templates) {
			if (!this.typeMap.containsKey(template.getClass().getName())) {
				this.typeMap.put(template.getClass().getName(), i++);
			}
		}
		this.valueMap.putAll(outMap);
		this.views = new SparseArray<BaseTemplateView>();
		this.clearFocus = true;
	}

	public BaseTemplateView getTemplateView(int position) {
		return views.get(position);
	}

	/**
	 * Each template writes its own starting values into valueMap; ListTemplateDialog calls this
	 * only when it has no saved value.
	 */
	public void initValues() {
		for (BaseTemplate template : templates) {
			template.initValues(this.context, this.valueMap);
		}
	}

	public TemplateList getTemplateList() {
		return templates;
	}

	public TemplateListView getTemplateListView() {
		return templateListView;
	}

	public void setMode(int value) {
		this.putControlValue(MODE, String.valueOf(value));
	}

	/**
	 * Integer.parseInt throws NumberFormatException if the MODE entry is missing or not numeric,
	 * e.g. after setValueMap with a map that lacks "_mode".
	 */
	public int getMode() {
		return Integer.parseInt(this.getControlValue(MODE));
	}

	public void setNeedClearFocus(boolean bool) {
		this.clearFocus = bool;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns the position, so each row is its own view type. An empty list
		// still reports 1 because Android adapters need at least one view type.
		return this.templates.isEmpty() ? 1 : this.templates.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	@Override
	public Object getItem(int position) {
		// Looks the value up by the template's name; gives null if nothing was ever stored under
		// that name.
		return valueMap.get(getTemplate(position).getName());
	}

	@Override
	protected View getLayout(int itemViewType, int position) {
		return getTemplate(position).getLayout(context);
	}

	@Override
	protected void initView(final int position, int itemViewType, View v, ViewGroup parent, String item) {
		// Walks up from the focused view and clears focus only when it sits inside some
		// BaseTemplateView, so focus elsewhere in the Activity is left alone.
		if (this.clearFocus) {
			View focusView = ((Activity) this.context).getCurrentFocus();
			if (focusView != null) {
				ViewParent viewParent = focusView.getParent();
				while (viewParent != null) {
					if (viewParent instanceof BaseTemplateView) {
						focusView.clearFocus();
						break;
					}
					viewParent = viewParent.getParent();
				}
			}
		}
		if (this.onTemplateAdapterListener != null) {
			this.onTemplateAdapterListener.beforeInitView(this.getTemplate(position), item);
		}
		// A template whose clean is not "notShow" and whose isClean holds has its value blanked
		// before binding. The cached row is rebound only if it is still attached.
		if (!"notShow".equals(this.getTemplate(position).clean) && this.getTemplate(position).isClean(this)) {
			String name = this.getTemplate(position).getName();
			this.valueMap.put(name, "");
			item = "";
			this.notifyDataSetChanged(position);
		}
		// Visible rows need the parent to be a TemplateListView; any other parent makes this cast
		// fail.
		if (this.getTemplate(position).isShow(this)) {
			this.templateListView = (TemplateListView) parent;
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override

				public void onClick(View v) {
					// The template and dialog are fetched at click time, and the dialog gets the
					// value current at that moment through getItem.
					BaseTemplate template = TemplateAdapter.this.getTemplate(position);
					BaseTemplateDialog dialog = template.getDialog(context);
					if (dialog != null && template.isShowDialog(TemplateAdapter.this)) {
						dialog.setListener(new DialogListener());
						dialog.initDialog(TemplateAdapter.this, (String) TemplateAdapter.this.getItem(position), template);
						dialog.show();
					}
				}
			};
			v.setOnClickListener(clickListener);
			v.setVisibility(View.VISIBLE);
			BaseTemplateView view = (BaseTemplateView) v;
			view.setListener(new ViewListener());
			view.setFocusListener(new FocusListener());
			// The listeners are set before initView, so callbacks raised during binding already
			// reach this adapter.
			view.initView(this, item, getTemplate(position));
			views.put(position, view);
		} else {
			// Only hidden rows whose clean is "notShow" lose their value; other hidden rows keep
			// theirs in valueMap and in getOutMap.
			if ("notShow".equals(this.getTemplate(position).clean)) {
				String name = this.getTemplate(position).getName();
				this.valueMap.put(name, "");
				this.notifyDataSetChanged(position);
			}
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebinds just the cached row, and only when it is still attached. Visibility and clean rules
	 * from initView are not applied again here.
	 */
	public void notifyDataSetChanged(int position) {
		BaseTemplateView view = views.get(position);
		if (view != null && view.getParent() != null) {
			view.initView(this, (String) this.getItem(position), this.getTemplate(position));
		}
	}

	/**
	 * If the row is not attached yet, it tries once more after 50 ms on the current thread's
	 * looper. If the row is still missing then, nothing happens.
	 */
	public void performItemClick(final int position) {
		BaseTemplateView view = views.get(position);
		if (view != null && view.getParent() != null) {
			view.performClick();
			view.requestFocus();
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					BaseTemplateView view = views.get(position);
					if (view != null && view.getParent() != null) {
						view.performClick();
						view.requestFocus();
					}
				}
			}, 50);
		}
	}

	public Map<String, String> getValueMap() {
		return valueMap;
	}

	/**
	 * Replaces the map reference but leaves controls unchanged, so a map without "_mode" makes
	 * getMode fail.
	 */
	public void setValueMap(Map<String, String> valueMap) {
		this.valueMap = valueMap;
	}

	public void putValue(String name, String value) {
		valueMap.put(name, value);
	}

	public void removeValue(String name) {
		valueMap.remove(name);
	}

	public String getValue(String name) {
		return valueMap.get(name);
	}

	public void putControlValue(String name, String value) {
		valueMap.put(name, value);
		controls.add(name);
	}

	public String getControlValue(String name) {
		return valueMap.get(name);
	}

	/**
	 * Copies the values and removes control names, e.g. {city:"x", _mode:"1"} becomes {city:"x"}.
	 */
	public Map<String, String> getOutMap() {
		Map<String, String> out = new HashMap<String, String>(valueMap);
		for (String control : controls) {
			out.remove(control);
		}
		return out;
	}

	/**
	 * Merges rather than replaces: keys missing from outMap keep their current values.
	 */
	public void setOutMap(Map<String, String> outMap) {
		this.valueMap.putAll(outMap);
	}

	public BaseTemplate getTemplate(int position) {
		return templates.get(position);
	}

	public void setOnTemplateAdapterListener(OnTemplateAdapterListener listener) {
		this.onTemplateAdapterListener = listener;
	}

	public void setOnTemplateFocusLister(OnTemplateFocusListener listener) {
		this.onTemplateFocusListener = listener;
	}

	protected class ViewListener implements BaseTemplateView.OnViewListener {

		@Override
		public void onViewData(BaseTemplate template, String value) {
			TemplateAdapter.this.valueMap.put(template.name, value);
			if (TemplateAdapter.this.onTemplateAdapterListener != null) {
				TemplateAdapter.this.onTemplateAdapterListener.onData(template, value, null);
			}
			// InputTemplate edits only store the value and notify the listener; every other type
			// also triggers a full list refresh.
			if (!(template instanceof InputTemplate)) {
				TemplateAdapter.this.notifyDataSetChanged();
			}
		}

	}

	protected class FocusListener implements BaseTemplateView.OnViewFocusListener {

		@Override

		public void onViewFocus(BaseTemplate template, boolean hasFocus) {
			if (TemplateAdapter.this.onTemplateFocusListener != null) {
				TemplateAdapter.this.onTemplateFocusListener.onFocus(template, hasFocus);
			}
		}

	}

	protected class DialogListener extends BaseTemplateDialog.OnDialogListener {

		@Override

		public void onDialogData(BaseTemplate template, Map<String, String> map) {
			// Every key in the dialog result is written, including keys other than the template's
			// own, e.g. a display-name key. Null values are stored as "".
			Set<String> keys = map.keySet();
			for (String key : keys) {
				String value = map.get(key);
				if (value == null) {
					TemplateAdapter.this.valueMap.put(key, "");
				} else {
					TemplateAdapter.this.valueMap.put(key, value);
				}
			}
			// The listener gets the raw map value, which may be null even though valueMap now
			// holds "".
			String value = map.get(template.name);
			if (TemplateAdapter.this.onTemplateAdapterListener != null) {
				TemplateAdapter.this.onTemplateAdapterListener.onData(template, value, map);
			}
			TemplateAdapter.this.notifyDataSetChanged();
		}

	}

	/**
	 * Fetched by ListTemplateDialog from its parent adapter and forwarded to the nested adapter it
	 * creates.
	 */
	public interface OnListTemplateListener {

		public void beforeInitView(ListTemplate template, TemplateAdapter adapter, BaseTemplate itemTemplate,
				String value);

		public void onData(ListTemplate template, TemplateAdapter adapter, BaseTemplate itemTemplate, String value,
				Map<String, String> data);

	}

	public OnListTemplateListener getOnListTemplateListener() {
		return onListTemplateListener;
	}

	public void setOnListTemplateListener(OnListTemplateListener onListTemplateListener) {
		this.onListTemplateListener = onListTemplateListener;
	}

	public interface OnTemplateFocusListener {

		public void onFocus(BaseTemplate template, boolean hasFocus);

	}

	public interface OnTemplateAdapterListener {

		public void beforeInitView(BaseTemplate template, String value);

		public void onData(BaseTemplate template, String value, Map<String, String> data);

	}

	public List<BaseTemplateError> getTemplateErrors() {
		List<BaseTemplateError> templateErrors = new ArrayList<BaseTemplateError>();
		// i counts every template, hidden ones included, so an error's index matches its position
		// in templates and in the list.
		int i = 0;
		for (BaseTemplate template : this.templates) {
			BaseTemplateError error = template.getTemplateError(this);
			if (error != null) {
				error.setIndex(i);
				templateErrors.add(error);
			}
			i++;
		}
		return templateErrors;
	}

}
