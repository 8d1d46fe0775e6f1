/*
 * Base view of a form row. The constructor inflates the layout named by getlayout into this
 * vertical LinearLayout and finds its label and text views, and initView later binds the row to
 * its adapter, template and value. A subclass may return another layout from getlayout, but it
 * must still contain template_label and template_text. Subclasses can use the two listener
 * interfaces to report a new value or a focus change for their template.
 */
package com.obmevo.framework.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevo.framework.R;
import com.obmevo.framework.bean.BaseTemplate;

import java.util.Map;

/**
 * One form row: the template's label and its value as text, from the layout getlayout() names.
 */
public class BaseTemplateView<T extends BaseTemplate> extends LinearLayout {

    protected TemplateAdapter adapter;
    protected String value;
    protected T template;
    protected Map<String, String> valueMap;
    protected TextView tvLabel;
    protected TextView tvText;
    protected OnViewListener onViewListener;
    protected OnViewFocusListener onViewFocusListener;

    public BaseTemplateView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // getlayout is called from the constructor, before any subclass fields are set, so
        // overrides must not depend on those fields.
        inflate(context, getlayout(), this);
        // These are null when the layout lacks the ids, and initView then cannot set their text.
        tvLabel = (TextView) findViewById(R.id.template_label);
        tvText = (TextView) findViewById(R.id.template_text);
    }

    public int getlayout() {
        return R.layout.template_item;
    }

    public void initView(TemplateAdapter adapter, String value, T template) {
        this.adapter = adapter;
        this.value = value;
        this.template = template;
        // valueMap holds every field's values, so getShowString can look at other fields.
        this.valueMap = adapter.getValueMap();
        tvLabel.setText(template.label);
        // The row shows the template's display form of the value, not the raw stored value.
        tvText.setText(template.getShowString(getContext(), value, valueMap));
    }

    public void setListener(OnViewListener listener) {
        this.onViewListener = listener;
    }

    public void setFocusListener(OnViewFocusListener listener) {
        this.onViewFocusListener = listener;
    }

    public interface OnViewListener {
        void onViewData(BaseTemplate template, String value);
    }

    public interface OnViewFocusListener {
        void onViewFocus(BaseTemplate template, boolean hasFocus);
    }
}
