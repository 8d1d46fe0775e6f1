/*
 * A repeating group field whose value is a JSON array of row objects. Parsing builds the child
 * templates from the element's children. getItems turns each row into one display line through
 * showArgs, the child templates' own display strings and showFormat. Editing goes through
 * ListTemplateDialog.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obmevo.framework.util.TemplateUtil;
import com.obmevo.framework.widget.ListTemplateView;
import com.obmevo.framework.widget.TemplateAdapter;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;
import com.obmevo.framework.widget.dialog.ListTemplateDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class ListTemplate extends BaseTemplate {
    public String maximum;//最多行数
    public String showArgs;

    protected TemplateList templates;

    @Override
    public void initTemplate(Element element) {
        super.initTemplate(element);
        templates = TemplateUtil.parseElement(element);
        if (TextUtils.isEmpty(showArgs)) {
            // With no showArgs, the first child's name is used; this needs at least one child
            // template.
            showArgs = templates.get(0).name;
        }
    }

    @Override
    public View getLayout(Context context) {
        return new ListTemplateView(context);
    }

    @Override
    public BaseTemplateDialog<? extends BaseTemplate> getDialog(Context context) {
        return new ListTemplateDialog(context);
    }

    @Override
    public boolean isShowDialog(TemplateAdapter adapter) {
        return false;
    }

    public TemplateList getTemplates() {
        return templates;
    }

    public List<String> getItems(Context context, String value, Map<String, String> valueMap) {
        List<String> itemList = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // showArgs is split once per row into keys, and each key is replaced in place
                    // by that row's value for it.
                    String[] args = showArgs.split(",");
                    for (int j = 0; j < args.length; j++) {
                        String key = args[j];
                        args[j] = object.optString(key);
                        for (BaseTemplate template : templates) {
                            if (key.equals(template.name)) {
                                // A child with the same name turns the raw value into its display
                                // form, so a radio code shows as its name.
                                args[j] = template.getShowString(context, args[j], valueMap);
                                break;
                            }
                        }
                        // A null display string becomes empty so String.format prints "" and not
                        // "null".
                        if (args[j] == null) {
                            args[j] = "";
                        }
                    }
                    if (TextUtils.isEmpty(showFormat)) {
                        itemList.add(args[0]);
                    } else {
                        // E.g. showArgs "a,b", showFormat "%s-%s" and row {"a":"x","b":"y"} with
                        // no matching children give "x-y".
                        itemList.add(String.format(showFormat, (Object[]) args));
                    }
                }
            } catch (JSONException e) {
                // Bad JSON ends the parse; rows added before the error are still returned.
                e.printStackTrace();
            }
        }
        return itemList;
    }

}
