/*
 * A date field that stores its value in the configured date format. For display it reformats that
 * value with showFormat. The init value "today" fills in the current date.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obmevo.framework.config.TemplateConfig;
import com.obmevo.framework.util.DateUtil;
import com.obmevo.framework.widget.DateTemplateView;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;
import com.obmevo.framework.widget.dialog.DateTemplateDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DateTemplate extends BaseTemplate {
    @Override
    public View getLayout(Context context) {
        return new DateTemplateView(context);
    }

    @Override
    public BaseTemplateDialog<? extends BaseTemplate> getDialog(Context context) {
        return new DateTemplateDialog(context);
    }

    @Override
    public String getShowString(Context context, String value, Map<String, String> valueMap) {
        // Display needs both a value and a showFormat: the value is parsed with the configured
        // storage format and printed again with showFormat.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(showFormat)) {
            SimpleDateFormat valueSdf = new SimpleDateFormat(TemplateConfig.getDateFormat());
            try {
                Date date = valueSdf.parse(value);
                SimpleDateFormat showSdf = new SimpleDateFormat(showFormat);
                return showSdf.format(date);
            } catch (ParseException e) {
                // A value that does not parse in the storage format falls through to the base
                // display string.
                e.printStackTrace();
            }
        }
        return super.getShowString(context, value, valueMap);
    }

    @Override
    public void initValues(Context context, Map<String, String> valueMap) {
        // "today" is written in the storage format, so getShowString can parse it back later; any
        // other init value is left to the base class.
        if ("today".equals(initValueCommon)) {
            valueMap.put(name, DateUtil.getDateString(new Date(), TemplateConfig.getDateFormat()));
        } else {
            super.initValues(context, valueMap);
        }
    }
}
