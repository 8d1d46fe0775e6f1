/*
 * Shows an InputTemplate either as an editable EditText or as read-only text, depending on
 * template.isEditable. initView sets the hint, the input type, the length and decimal-place
 * filters, the starting text, an optional clear button and an optional unit label. After that,
 * every text change goes to onViewListener as the full string and focus changes go to
 * onViewFocusListener. The focused field also hooks list size changes into its EditTextFocus
 * helper.
 */
package com.obmevo.framework.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmevo.framework.R;
import com.obmevo.framework.bean.InputTemplate;
import com.obmevo.framework.util.WidgetUtil;

import java.util.regex.Pattern;

public class InputTemplateView extends BaseTemplateView<InputTemplate> implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {
    protected EditText etEdit;
    protected View vDelete;
    protected TextView tvUnit;

    /**
     * Receives the list's size changes while this field has focus; see onFocusChange.
     */
    private WidgetUtil.EditTextFocus editTextFocus = new WidgetUtil.EditTextFocus();

    public InputTemplateView(Context context) {
        super(context);
    }

    @Override
    public void initView(TemplateAdapter adapter, String value, final InputTemplate template) {
        super.initView(adapter, value, template);
        etEdit = (EditText) findViewById(R.id.template_edit);
        vDelete = findViewById(R.id.template_delete);
        tvUnit = (TextView) findViewById(R.id.template_input_unit);

        if (template.isEditable(adapter)) {
            tvText.setVisibility(INVISIBLE);
            etEdit.setVisibility(VISIBLE);

            etEdit.setHint(template.hint);
            // Without an inputType, plain multi-line text is allowed.
            if (TextUtils.isEmpty(template.inputType)) {
                etEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            } else {
                etEdit.setInputType(WidgetUtil.getInputType(template.inputType));
            }

            //限制长度
            if (template.maxLength > 0) {
                etEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.maxLength)});
            }

            //限制小数点后的位数
            if (template.precision > 0) {
                // This setFilters call replaces the length filter above, so it carries the same
                // maxLength along.
                etEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.maxLength > 0 ? template.maxLength : Integer.MAX_VALUE), new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source != null && source.length() > 0 && dest != null) {
                            String[] splitArray = dest.toString().split(Pattern.quote("."));
                            if (splitArray.length > 1) {
                                // Number of inserted characters to trim so the fraction stays
                                // within precision. Example: precision 2 and dest "1.23" give diff
                                // 1, so typing one more digit inserts nothing; pasting "45" into
                                // "1.2" gives diff 1 and keeps "4".
                                int diff = splitArray[1].length() + (end - start) - template.precision;
                                if (diff > 0)
                                    return source.subSequence(start, end - diff);
                            }
                        }
                        // null tells InputFilter to accept the source unchanged. This is also what
                        // happens to any input while dest holds no "." yet, because the split then
                        // gives a single part.
                        return null;
                    }
                }});
            }

            // The watcher is removed before setText so that loading the stored value is not
            // reported back through afterTextChanged. Removing it first also keeps a view that is
            // bound twice from ending up with two registrations.
            etEdit.removeTextChangedListener(this);
            etEdit.setText(value);
            etEdit.addTextChangedListener(this);

            etEdit.setOnFocusChangeListener(this);
            // vDelete and tvUnit may be absent from the layout, hence the null checks.
            if (vDelete != null) {
                if (template.isClearable(adapter)) {
                    // The clear button shows only when there is text to clear; afterTextChanged
                    // keeps it in step later.
                    if (etEdit.length() > 0) {
                        vDelete.setVisibility(VISIBLE);
                    } else {
                        vDelete.setVisibility(INVISIBLE);
                    }
                    vDelete.setOnClickListener(this);
                } else {
                    vDelete.setVisibility(INVISIBLE);
                }
            }
        } else {
            // Read-only mode shows the value in the base view's tvText instead.
            tvText.setVisibility(VISIBLE);
            etEdit.setVisibility(INVISIBLE);
            if (vDelete != null) {
                vDelete.setVisibility(INVISIBLE);
            }
        }

        if (tvUnit != null && !TextUtils.isEmpty(template.unit)) {
            tvUnit.setVisibility(VISIBLE);
            // The unit is rendered as HTML, so tags in it are interpreted rather than shown.
            tvUnit.setText(Html.fromHtml(template.unit));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (vDelete != null) {
            if (template.isClearable(adapter) && s.length() > 0) {
                vDelete.setVisibility(VISIBLE);
            } else {
                vDelete.setVisibility(INVISIBLE);
            }
        }
        // Reports the whole current text on every edit, including the clear done in onClick.
        onViewListener.onViewData(template, s.toString());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The listener is set only when the field gains focus, and it is not cleared when
            // focus is lost.
            adapter.getTemplateListView().setOnSizeChangedListener(new TemplateListView.OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int w, int h, int oldw, int oldh) {
                    editTextFocus.OnSizeChanged(etEdit, w, h, oldw, oldh);

                }
            });
        }

        // Called both when focus is gained and when it is lost.
        onViewFocusListener.onViewFocus(template, hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Setting empty text runs afterTextChanged, which hides the clear button and reports the
        // empty value.
        etEdit.setText("");
    }
}
