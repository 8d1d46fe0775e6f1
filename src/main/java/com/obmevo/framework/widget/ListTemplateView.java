/*
 * Shows a ListTemplate's entries in a ListView backed by a JSON array string, with add, edit and
 * delete when the template is editable. The inner Adapter labels rows from template.getItems.
 * Clicking a row opens the template's dialog on that element, the add view opens it with no
 * element, and DialogListener merges the result back. Each change is reported as the complete new
 * array string through onViewListener rather than applied to the list here.
 */
package com.obmevo.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevo.framework.R;
import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.bean.ListTemplate;
import com.obmevo.framework.util.JsonUtil;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTemplateView extends BaseTemplateView<ListTemplate> implements View.OnClickListener {
    private View vAdd;
    private ListView lvList;

    public ListTemplateView(Context context) {
        super(context);
    }

    @Override
    public int getlayout() {
        return R.layout.template_list;
    }

    @Override
    public void initView(TemplateAdapter adapter, String value, ListTemplate template) {
        super.initView(adapter, value, template);
        vAdd =  findViewById(R.id.template_list_add);
        lvList = (ListView) findViewById(R.id.template_list_list);
        // Adding is offered only for editable templates, but rows open the dialog either way.
        if (template.isEditable(adapter)) {
            vAdd.setVisibility(VISIBLE);
            vAdd.setOnClickListener(this);
        } else {
            vAdd.setVisibility(INVISIBLE);
        }
        lvList.setAdapter(new Adapter());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.template_list_add) {
            // -1 makes showDialog pass a null value, so DialogListener appends the result.
            showDialog(-1);
        }
    }

    /**
     * A parse failure, or a position outside the array, is logged and no dialog opens.
     */
    public void showDialog(int position) {
        try {
            String value = null;
            if (position >= 0) {
                JSONArray jsonArray = new JSONArray(this.value);
                value = jsonArray.getJSONObject(position).toString();
            }
            BaseTemplateDialog dialog = template.getDialog(getContext());
            dialog.setListener(new DialogListener(position));
            dialog.initDialog(adapter, value, template);
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getItemLayout() {
        return R.layout.template_list_item;
    }

    public void initItemView(final int position, int itemViewType, View v, ViewGroup parent, String item) {
        // position is final, so the handlers below keep the index this row was bound with.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });

        TextView tvText = (TextView) v.findViewById(R.id.template_list_item_text);
        View vDelete = v.findViewById(R.id.template_list_item_delete);
        if (template.isEditable(adapter)) {
            vDelete.setVisibility(VISIBLE);
            vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the value field at click time, not at binding time. The array returned
                    // by JsonUtil.remove is reported, and the list itself is not changed here.
                    try {
                        JSONArray jsonArray = new JSONArray(value);
                        jsonArray = JsonUtil.remove(jsonArray, position);
                        onViewListener.onViewData(template, jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            vDelete.setVisibility(INVISIBLE);
        }

        tvText.setText(item);
    }


    private class Adapter extends BaseAdapter<String> {
        /**
         * Computed once, when initView creates the Adapter, from value and valueMap as they are at
         * that moment.
         */
        private List<String> strings = template.getItems(getContext(), value, valueMap);

        @Override
        public List<String> getItems() {
            return strings;
        }

        @Override
        protected View getLayout(int itemViewType, int position) {
            return View.inflate(getContext(), getItemLayout(), null);
        }

        @Override
        protected void initView(int position, int itemViewType, View v, ViewGroup parent, String item) {
            initItemView(position, itemViewType, v, parent, item);

        }
    }

    private class DialogListener extends BaseTemplateDialog.OnDialogListener {
        private int position;

        public DialogListener(int position) {
            this.position = position;
        }

        /**
         * The template parameter shadows the field and is the one reported. An empty value starts
         * a new array. A position of 0 or more replaces that element: [{"n":1},{"n":2}] with
         * position 0 and {"n":5} gives [{"n":5},{"n":2}], while -1 appends {"n":5} as a third
         * element. Bad JSON on either side is logged and nothing is reported.
         */
        @Override
        public void onDialogData(BaseTemplate template, String value) {
            try {
                JSONArray jsonArray;
                if (TextUtils.isEmpty(ListTemplateView.this.value)) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = new JSONArray(ListTemplateView.this.value);
                }

                if (position >= 0) {
                    jsonArray.put(position, new JSONObject(value));
                } else {
                    jsonArray.put(new JSONObject(value));
                }
                onViewListener.onViewData(template, jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
