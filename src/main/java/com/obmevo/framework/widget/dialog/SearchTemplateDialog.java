/*
 * Shows a searchable list for a SearchTemplate: each edit of the text field stores the text under
 * the template's cache key, rebuilds a where clause from the template's selection, queries the
 * template's content URI and shows the rows through a CursorAdapter. When the template allows
 * direct input, an extra first row echoes the typed text, and every list position after it is
 * shifted by one. Picking a row sends either the typed text or that row's value map to the dialog
 * listener and dismisses the dialog. initDialog must run before show, since it builds the dialog
 * and fires the first query.
 */
package com.obmevo.framework.widget.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevo.framework.R;
import com.obmevo.framework.bean.SearchTemplate;
import com.obmevo.framework.widget.TemplateAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTemplateDialog extends BaseTemplateDialog<SearchTemplate> implements TextWatcher
		, AdapterView.OnItemClickListener, View.OnClickListener {
	protected AlertDialog dialog;
	protected View view;
	protected EditText etText;
	protected View vDelete;
	protected ListView lvList;
	/**
	 * Replaced on every text change; the dismiss listener and onItemClick read whichever instance
	 * is current.
	 */
	private Adapter searchAdapter;

	public SearchTemplateDialog(Context context) {
		super(context);
	}
	@SuppressLint("InflateParams")
	@Override
	public void initDialog(TemplateAdapter adapter, String value,SearchTemplate template) {
		super.initDialog(adapter, value, template);
		view = LayoutInflater.from(context).inflate(getlayout(), null);
		etText = (EditText) view.findViewById(R.id.template_search_dialog_text);
		vDelete = view.findViewById(R.id.template_search_dialog_delete);
		lvList = (ListView) view.findViewById(R.id.template_search_dialog_list);

		// The watcher is attached before the setText below, so restoring the cached text already
		// runs the first query and creates searchAdapter, which the dismiss listener relies on.
		etText.addTextChangedListener(this);
		// The delete view is optional in the layout, so each use of it is null-checked.
		if (vDelete != null) vDelete.setOnClickListener(this);
		lvList.setOnItemClickListener(this);

		etText.setText(adapter.getControlValue(template.getCacheKey()));
		etText.setSelection(etText.length());

		dialog = new AlertDialog.Builder(context)
			.setTitle(template.label).setView(view).create();
		// The last query's cursor is closed with the dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				searchAdapter.changeCursor(null);
			}
		});
	}
	
	/**
	 * Subclasses may return another layout, which must still contain the text, list and optional
	 * delete ids looked up in initDialog.
	 */
	public int getlayout() {
		return R.layout.template_search_dialog;
	}
	
	public int getItemLayout() {
		return R.layout.template_search_dialog_item;
	}

	@Override
	public void show() {
		dialog.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		adapter.putControlValue(template.getCacheKey(), s.toString());
		if (vDelete != null) {
			if (s.length() > 0) {
				vDelete.setVisibility(View.VISIBLE);
			} else {
				vDelete.setVisibility(View.INVISIBLE);
			}
		}
		// Parentheses are padded with spaces so they split off as their own tokens. Each token
		// holding a ? becomes a bare placeholder, and its argument is that token without its first
		// and last characters, with the ? swapped for the value. For example, selection "name like
		// '%?%'" with typed text ab gives the clause "name like ?" and the argument "%ab%".
		List<String> selections = new ArrayList<>();
		String selection = template.selection.replaceAll(Pattern.quote("("), " ( ");
		String[] strings = selection.replaceAll(Pattern.quote(")"), " ) ").split("\\s+");
		List<String> selectionArgs = new ArrayList<>();
		String[] selectionArgNames = null;
		if (!TextUtils.isEmpty(template.selectionArgs)) {
			// -1 keeps a trailing empty entry, which stands for the typed text.
			selectionArgNames = template.selectionArgs.split(",", -1);
		}
		int i = 0;
		for (String string : strings) {
			if (string.contains("?")) {
				selections.add("?");
				String selectionArg = s.toString();
				// Placeholders pair with selectionArgs names by position: an empty name takes the
				// typed text, and any other name takes that key from valueMap, or an empty string
				// if it is absent. For example, names "dept," give the first ? the dept value and
				// the second ? the typed text.
				if (selectionArgNames != null && !TextUtils.isEmpty(selectionArgNames[i])) {
					selectionArg = valueMap.get(selectionArgNames[i]);
					if(selectionArg==null) selectionArg = "";
				}
				// quoteReplacement keeps any $ or \ in the value literal instead of letting them
				// be read as group references.
				selectionArgs.add(string.substring(1, string.length() - 1).replaceFirst(Pattern.quote("?"), Matcher.quoteReplacement(selectionArg)));
				i++;
			} else {
				selections.add(string);
			}
		}
		String whereClause = TextUtils.join(" ", selections);
		System.out.println(whereClause);
		Cursor cursor = null;
		// Empty text runs no query, and the null cursor leaves the list empty apart from any
		// direct-input row.
		if (s.length() > 0) {
			cursor = context.getContentResolver()
					.query(Uri.parse(template.uri),
							null, whereClause,
							selectionArgs.toArray(new String[0]), template.sortOrder);
		}
		// A new adapter is built on every keystroke, replacing the previous one, whose cursor is
		// closed.
		if (searchAdapter != null) {
			searchAdapter.changeCursor(null);
		}
		searchAdapter = new Adapter(context, cursor, true);
		lvList.setAdapter(searchAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With direct input, position 0 is the typed-text row, so cursor rows are read at position
		// - 1, matching Adapter.getView.
		if (template.isDirectInput(adapter)) {
			if (position == 0) {
				valueMap.put(template.nameShow, etText.getText().toString());
				onDialogListener.onDialogData(template);
			} else {
				Cursor cursor = (Cursor) searchAdapter.getItem(position - 1);
				onDialogListener.onDialogData(template, template.getValueMap(cursor));
			}
		} else {
			Cursor cursor = (Cursor) searchAdapter.getItem(position);
			onDialogListener.onDialogData(template, template.getValueMap(cursor));
		}
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Clearing the text fires afterTextChanged, which hides the delete view and empties the
		// list.
		etText.setText("");
	}

	private class Adapter extends CursorAdapter {

		public Adapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public int getCount() {
			// Adds one row at the top for the typed text when direct input is allowed.
			return template.isDirectInput(adapter) ? super.getCount() + 1 : super.getCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (template.isDirectInput(adapter)) {
				if (position == 0) {
					// The echo row always gets a freshly inflated view instead of convertView, and
					// it is bound from the text field, not from the cursor.
					view = newView(mContext, mCursor, parent);
					bindView(view, mContext, etText.getText().toString());
				} else {
					view = super.getView(position - 1, convertView, parent);
				}
			} else {
				view = super.getView(position, convertView, parent);
			}
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Cursor rows display the template's search string for the current row.
			bindView(view, context, template.getSearchString(cursor));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(getItemLayout(), null);
		}

		private void bindView(View view, Context context, String text) {
			TextView tvText = (TextView) view.findViewById(R.id.template_search_dialog_item_text);
			tvText.setText(text);
		}

	}
}
