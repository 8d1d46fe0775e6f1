/*
 * Holds one form field's settings as strings and answers, against a TemplateAdapter's current
 * values, whether the field is shown, editable, clearable, required or cleaned. initTemplate
 * copies each XML attribute into the public field of the same name by reflection, so a subclass
 * gains a new attribute just by declaring a public String or int field. Subclasses supply the row
 * view and the edit dialog. isEditable gates both isClearable and isShowDialog, and
 * getTemplateError combines isShow and isRequired with the field's current value.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obmevo.framework.util.TemplateUtil;
import com.obmevo.framework.widget.TemplateAdapter;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * One field of a form, read from an XML element whose attributes fill the same-named public
 * fields. The rules show, editable, clearable, required and clean are expressions over the form's
 * values (see TemplateUtil.compute).
 */
public abstract class BaseTemplate {
    public String name;
    public String label;
    public String show;
    public String editable;
    public String clearable;
    public String required;
    public String clean;
    public String showFormat;
    public String initValueCommon;
    public SectionTemplate sectionTemplate;

    public SectionTemplate getSectionTemplate() {
        return sectionTemplate;
    }

    public void initTemplate(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            try {
                // getField finds only public fields, inherited ones included, so an attribute
                // named like a private or protected field throws NoSuchFieldException and is
                // ignored.
                Field field = getClass().getField(attribute.getName());
                // Static fields are skipped, so attributes only ever set this instance's values.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Only String and int fields are filled, and an attribute for a public field of
                // any other type is ignored. An int value is trimmed first, so " 12 " becomes 12;
                // a non-number throws NumberFormatException, which is not caught here.
                if (field.getType() == String.class) {
                    field.set(this, attribute.getValue());
                } else if (field.getType() == int.class) {
                    field.setInt(this, Integer.parseInt(attribute.getValue().trim()));
                }
            } catch (NoSuchFieldException e) {
                // an attribute this template does not use
            } catch (IllegalAccessException e) {
                // getField returns only public fields, so setting one is expected to succeed; any
                // failure is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    public abstract View getLayout(Context context);

    public abstract BaseTemplateDialog<? extends BaseTemplate> getDialog(Context context);

    /**
     * By default the stored value is shown as it is; valueMap lets overrides look at other fields'
     * values.
     */
    public String getShowString(Context context, String value, Map<String, String> valueMap) {
        return value;
    }

    /** Puts initValueCommon, if any, as the field's value. */
    public void initValues(Context context, Map<String, String> valueMap) {
        // A null or empty initValueCommon leaves any existing value untouched; otherwise it
        // overwrites whatever is stored under name.
        if (!TextUtils.isEmpty(initValueCommon)) {
            valueMap.put(name, initValueCommon);
        }
    }

    /**
     * By default the dialog opens exactly when the field is editable.
     */
    public boolean isShowDialog(TemplateAdapter adapter) {
        return isEditable(adapter);
    }

    public boolean isShow(TemplateAdapter adapter) {
        // An empty show rule means the field is shown.
        return TemplateUtil.compute(show, adapter.getValueMap(), true);
    }

    /** Never in MODE_SHOW; otherwise as the editable rule says. */
    public boolean isEditable(TemplateAdapter adapter) {
        return adapter.getMode() != TemplateAdapter.MODE_SHOW && TemplateUtil.compute(editable, adapter.getValueMap(), true);
    }

    public boolean isClearable(TemplateAdapter adapter) {
        // An empty clearable rule means clearable, but only for an editable field.
        return isEditable(adapter) && TemplateUtil.compute(clearable, adapter.getValueMap(), true);
    }

    public boolean isRequired(TemplateAdapter adapter) {
        // Empty required and clean rules both default to false.
        return TemplateUtil.compute(required, adapter.getValueMap(), false);
    }

    public boolean isClean(TemplateAdapter adapter) {
        return TemplateUtil.compute(clean, adapter.getValueMap(), false);
    }

    /** A shown, required field without a value is a RequiredTemplateError. */
    public BaseTemplateError getTemplateError(TemplateAdapter adapter) {
        // A hidden field is never reported, even when it is required and empty, so hiding a field
        // through its show rule also lifts its requirement.
        if (isShow(adapter) && isRequired(adapter) && TextUtils.isEmpty(adapter.getValue(name))) {
            return new RequiredTemplateError();
        }
        return null;
    }

    public String getName() {
        return name;
    }
}
