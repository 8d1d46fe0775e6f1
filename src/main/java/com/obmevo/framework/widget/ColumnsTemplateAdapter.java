/*
 * Lays templates out two per row in a list, and keeps each SectionTemplate on a row of its own.
 * The constructor flattens the TemplateList into items, where each entry is either a
 * SectionTemplate or a TemplateList of one or two cells; view types 0 and 1 follow that split.
 * Section rows are bound as a BaseTemplateView. Cell rows are rebuilt as a horizontal
 * LinearLayout, filled by a nested TemplateAdapter that shares valueMap.
 */
package com.obmevo.framework.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.bean.SectionTemplate;
import com.obmevo.framework.bean.TemplateList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnsTemplateAdapter extends TemplateAdapter {
    private List<Object> items;

    public ColumnsTemplateAdapter(Context context, TemplateList templates) {
        this(context, templates, new HashMap<String, String>());
    }

    public ColumnsTemplateAdapter(Context context, TemplateList templates, Map<String, String> outMap) {
        super(context, templates, outMap);
        items = new ArrayList<Object>();
        // column counts the cells in the current row. A section resets it, so the next cell starts
        // a new row. Example: A, B, C, section S, D become [A, B], [C], S, [D].
        int column = 0;
        for (BaseTemplate template : templates) {
            if (template instanceof SectionTemplate) {
                items.add(template);
                column = 0;
            } else {
                if (column == 0) {
                    items.add(new TemplateList());
                }
                TemplateList templateList = (TemplateList) items.get(items.size() -1);
                templateList.add(template);
                column++;
                if (column == 2) {
                    column = 0;
                }
            }
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns: 0 for sections and 1 for cell rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof SectionTemplate ? 0 : 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    protected View getLayout(int itemViewType, int position) {
        View layout;
        if (itemViewType == 0) {
            layout = getSectionTemplate(position).getLayout(context);
        } else {
            layout = new LinearLayout(context);
            // AbsListView params are needed because the row is a direct child of the list.
            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    @Override
    protected void initView(int position, int itemViewType, View v, ViewGroup parent, String item) {
        if (itemViewType == 0) {
            if (getSectionTemplate(position).isShow(this)) {
                v.setVisibility(View.VISIBLE);
                BaseTemplateView view = (BaseTemplateView) v;
                view.setListener(new ViewListener());
                view.initView(this, valueMap.get(getSectionTemplate(position).getName()), getSectionTemplate(position));
            } else {
                // GONE rather than INVISIBLE, so a hidden section takes no height.
                v.setVisibility(View.GONE);
            }
        } else {
            LinearLayout view = (LinearLayout) v;

            // The nested adapter indexes only this row's cells, so i is the cell's index within
            // the row.
            TemplateAdapter adapter = new TemplateAdapter(context, getTemplates(position), valueMap);
            adapter.setValueMap(valueMap);
            // The list recycles rows, so cells from an earlier binding are cleared first.
            view.removeAllViews();
            TemplateList templates = getTemplates(position);
            for (int i = 0; i < templates.size(); i++) {
                View child = templates.get(i).getLayout(context);
                adapter.initView(i, 0, child, parent, (String) adapter.getItem(i));
                // Zero width with weight 1 splits the row equally between its cells; a row with
                // one cell gets the full width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                view.addView(child, layoutParams);
            }
        }
    }

    private SectionTemplate getSectionTemplate(int position) {
        return (SectionTemplate) items.get(position);
    }

    private TemplateList getTemplates(int position) {
        return (TemplateList) items.get(position);
    }
}
