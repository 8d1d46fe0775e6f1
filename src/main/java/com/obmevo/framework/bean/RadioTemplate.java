/*
 * A single-choice field built from item elements, each a code with its name. codes keeps their
 * order and codeMap maps code to name. Show elements tie a condition to the codes it allows.
 * getShowNames filters the codes against the current form values and stores the result.
 * getShowPosition and getShowCode then index into that stored list, so getShowNames must be called
 * first.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obmevo.framework.util.TemplateUtil;
import com.obmevo.framework.widget.RadioTemplateView;
import com.obmevo.framework.widget.TemplateAdapter;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;
import com.obmevo.framework.widget.dialog.RadioTemplateDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RadioTemplate extends BaseTemplate {
    public String nameShow;

    /**
     * codes keeps list order and may hold repeats; codeMap keeps only the last name given for a
     * code.
     */
    protected List<String> codes = new ArrayList<>();
    protected Map<String, String> codeMap = new HashMap<>();

    protected List<String> showCodes;
    protected Map<String, Set<String>> showMap;

    @Override
    public View getLayout(Context context) {
        return new RadioTemplateView(context);
    }

    @Override
    public BaseTemplateDialog<? extends BaseTemplate> getDialog(Context context) {
        return new RadioTemplateDialog(context);
    }

    @Override
    public void initTemplate(Element element) {
        super.initTemplate(element);

        // getElementsByTagName searches all descendants, not only direct children.
        NodeList nodeList = element.getElementsByTagName("item");
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element item = (Element) nodeList.item(i);
            putItem(item.getAttribute("code"), item.getAttribute("name"));
        }

        showMap = new HashMap<>();
        nodeList = element.getElementsByTagName("show");
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element show = (Element) nodeList.item(i);
            // Each show element maps its when condition to the comma-separated codes it allows; a
            // repeated condition replaces the earlier set.
            showMap.put(show.getAttribute("when"), new HashSet<>(Arrays.asList(show.getAttribute("code").split(","))));
        }
    }

    public Map<String, String> getCodeMap() {
        return codeMap;
    }

    public void putItem(String code, String name) {
        codes.add(code);
        codeMap.put(code, name);
    }

    public void removeItem(String code) {
        // Removes only the first matching entry from codes, but drops the code from codeMap
        // entirely.
        codes.remove(code);
        codeMap.remove(code);
    }

    public void clearItem() {
        codes.clear();
        codeMap.clear();
    }

    public String getCode(int position) {
        return codes.get(position);
    }

    public int getPosition(String code) {
        return codes.indexOf(code);
    }

    public String getName(String code) {
        return codeMap.get(code);
    }

    public String[] getNames() {
        return codeMap.values().toArray(new String[]{});
    }

    protected void buildShowCodes(TemplateAdapter adapter) {
        // With no show rules every code is shown. Otherwise a code is kept only if some true
        // condition lists it. E.g. codes [A,B,C] with rules p→{A,C} and q→{B}, where only p holds,
        // give [A,C].
        showCodes = new ArrayList<>(codes);
        if (!showMap.isEmpty()) {
            Set<String> showCodeSet = new HashSet<>();
            for (String condition : showMap.keySet()) {
                if (TemplateUtil.compute(condition, adapter.getValueMap(), false)) {
                    showCodeSet.addAll(showMap.get(condition));
                }
            }
            // Iterating codes while removing from the copy keeps the loop free of concurrent
            // modification.
            for (String code : codes) {
                if (!showCodeSet.contains(code)) {
                    showCodes.remove(code);
                }
            }
        }
    }

    public String[] getShowNames(TemplateAdapter adapter) {
        buildShowCodes(adapter);
        String[] names = new String[showCodes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = codeMap.get(showCodes.get(i));
        }
        return names;
    }

    public int getShowPosition(String code) {
        // showCodes is null until getShowNames has built it.
        return showCodes.indexOf(code);
    }

    public String getShowCode(int position) {
        return showCodes.get(position);
    }

    @Override
    public String getShowString(Context context, String value, Map<String, String> valueMap) {
        // A non-empty value in the nameShow field takes the place of the code-to-name lookup.
        if (!TextUtils.isEmpty(nameShow) && !TextUtils.isEmpty(valueMap.get(nameShow))) {
            return valueMap.get(nameShow);
        }
        return getName(value);
    }
}
