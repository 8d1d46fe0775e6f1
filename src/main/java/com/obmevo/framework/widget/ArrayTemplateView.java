/*
 * Shows the items of an ArrayTemplate in a ListView whose rows open the template's dialog for
 * editing. The current value is a JSON array string held by the base view. The inner Adapter takes
 * its row labels from template.getItems once, and a row click passes that element's JSON object to
 * the dialog. DialogListener writes the dialog's object back into a fresh copy of the array and
 * reports the whole array string through onViewListener.
 */
package com.obmevo.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevo.framework.R;
import com.obmevo.framework.bean.ArrayTemplate;
import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayTemplateView extends BaseTemplateView<ArrayTemplate>{
    private ListView lvList;

    public ArrayTemplateView(Context context) {
        super(context);
    }

    @Override
    public int getlayout() {
        return R.layout.template_array;
    }

    @Override
    public void initView(final TemplateAdapter adapter, String value, ArrayTemplate template) {
        super.initView(adapter, value, template);
        lvList = (ListView) findViewById(R.id.template_array_list);
        lvList.setAdapter(new Adapter());
    }

    /**
     * Parses this.value on every call, so the dialog gets the element as it stands now. A negative
     * position sends a null value, which DialogListener treats as an append; in this class rows
     * only pass their own index. A parse failure, or a position outside the array, is logged and
     * no dialog is shown.
     */
    private void showDialog(int position) {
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
        return R.layout.template_array_item;
    }

    /**
     * position is final, so each row's click handler keeps the index that row was bound with.
     */
    public void initItemView(final int position, int itemViewType, View v, ViewGroup parent, String item) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });

        TextView tvText = (TextView) v.findViewById(R.id.template_array_item_text);
        tvText.setText(item);
    }


    private class Adapter extends BaseAdapter<String> {
        /**
         * Filled once, when initView builds the Adapter, from the value and valueMap as they are
         * at that moment.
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
         * The template argument shadows the field and is the one reported. Example: value
         * [{"a":1},{"a":2}], position 1 and dialog value {"a":3} give [{"a":1},{"a":3}]; position
         * -1 gives [{"a":1},{"a":2},{"a":3}]. Invalid JSON from either side is logged and nothing
         * is reported.
         */
        @Override
        public void onDialogData(BaseTemplate template, String value) {
            try {
                JSONArray jsonArray;
                if (TextUtils.isEmpty(ArrayTemplateView.this.value)) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = new JSONArray(ArrayTemplateView.this.value);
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
