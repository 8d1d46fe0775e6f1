/*
 * A field filled by picking a row from a content provider. Parsing resolves the provider URI and
 * maps item columns to field names. It also fills in defaults for what is shown and searched. The
 * cursor methods turn a row into a display line, a search line or field values for the form.
 * getShowString queries the provider again to show a stored value.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obmevo.framework.config.TemplateConfig;
import com.obmevo.framework.util.TemplateUtil;
import com.obmevo.framework.widget.SearchTemplateView;
import com.obmevo.framework.widget.TemplateAdapter;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;
import com.obmevo.framework.widget.dialog.SearchTemplateDialog;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchTemplate extends BaseTemplate {
    public String selection;
    public String selectionArgs;
    public String selectionShow;

    public String sortOrder;

    public String directInput;

    public String uriPath;
    public String uri;

    public String showArgs;
    public String searchFormat;
    public String searchArgs;
    public String nameShow;

    protected Map<String, String> nameMap;
    protected Map<String, String> columnMap;

    @Override
    public void initTemplate(Element element) {
        super.initTemplate(element);
        if (TextUtils.isEmpty(uri)) {
            uri = TemplateConfig.getUriAuthority() + "/" + uriPath;
        }
        if (!uri.startsWith("content://")) {
            uri = "content://" + uri;
        }

        nameMap = new HashMap<>();
        columnMap = new HashMap<>();

        // column remembers the first item's column, which seeds the defaults below.
        String column = null;
        NodeList nodeList = element.getElementsByTagName("item");
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element item = (Element) nodeList.item(i);
            String col = item.getAttribute("column");
            String name = item.getAttribute("name");
            nameMap.put(col, name);
            // nameMap maps column to field name and columnMap the reverse; repeated columns or
            // names keep the last item.
            columnMap.put(name, col);

            if (column == null) {
                column = col;
            }
        }

        // The defaults chain, so their order matters: searchArgs copies showArgs only after
        // showArgs has its own default.
        if (TextUtils.isEmpty(nameShow)) {
            nameShow = nameMap.get(column);
        }
        if (TextUtils.isEmpty(showArgs)) {
            showArgs = column;
        }
        if (TextUtils.isEmpty(searchFormat)) {
            searchFormat = showFormat;
        }
        if (TextUtils.isEmpty(searchArgs)) {
            searchArgs = showArgs;
        }
    }

    @Override
    public View getLayout(Context context) {
        return new SearchTemplateView(context);
    }

    @Override
    public BaseTemplateDialog<? extends BaseTemplate> getDialog(Context context) {
        return new SearchTemplateDialog(context);
    }

    public String getShowString(Cursor cursor) {
        // Each comma-separated column name is read from the current row. E.g. showArgs
        // "code,title", showFormat "%s %s" and a row with A1 and Pump give "A1 Pump".
        String[] args = showArgs.split(",");
        for (int i = 0; i < args.length; i++) {
            args[i] = cursor.getString(cursor.getColumnIndex(args[i]));
        }
        return TextUtils.isEmpty(showFormat) ? args[0] : String.format(showFormat, (Object[]) args);
    }

    public String getSearchString(Cursor cursor) {
        String[] args = searchArgs.split(",");
        for (int i = 0; i < args.length; i++) {
            args[i] = cursor.getString(cursor.getColumnIndex(args[i]));
        }
        return TextUtils.isEmpty(searchFormat) ? args[0] : String.format(searchFormat, (Object[]) args);
    }

    @Override
    public String getShowString(Context context, String value, Map<String, String> valueMap) {
        if (!TextUtils.isEmpty(value)) {
            // The stored value is the only argument to selectionShow, and only the first row is
            // used.
            Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, selectionShow, new String[]{value}, null);
            if (cursor.moveToFirst()) {
                String string = getShowString(cursor);
                cursor.close();
                return string;
            }
            cursor.close();
        }
        // With no value or no matching row, the display falls back to the base string of the
        // nameShow field's value.
        return super.getShowString(context, valueMap.get(nameShow), valueMap);
    }

    public Map<String, String> getValueMap(Cursor cursor) {
        Map<String, String> valueMap = new HashMap<>();
        try {
            // Each item column is copied under its field name; any error stops the loop and the
            // partial map is returned.
            for (String column : nameMap.keySet()) {
                String name = nameMap.get(column);
                valueMap.put(name, cursor.getString(cursor.getColumnIndex(column)));
            }
        } catch (Exception e) {
        }
        return valueMap;
    }

    public boolean isDirectInput(TemplateAdapter adapter) {
        // directInput is a condition evaluated against the current form values.
        return TemplateUtil.compute(directInput, adapter.getValueMap(), false);
    }

    public String getCacheKey() {
        return "_cache_key_" + name;
    }

    @Override
    public BaseTemplateError getTemplateError(TemplateAdapter adapter) {
        // Only the required rule is checked, and a filled nameShow value counts as an answer even
        // when the value itself is empty.
        if (isRequired(adapter) && TextUtils.isEmpty(adapter.getValue(name)) && (TextUtils.isEmpty(nameShow) || TextUtils.isEmpty(adapter.getValue(nameShow)))) {
            return new RequiredTemplateError();
        }
        return null;
    }
}
