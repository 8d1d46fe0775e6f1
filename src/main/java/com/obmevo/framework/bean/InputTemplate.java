/*
 * A free-text field that adds two checks to the base validation. A domain expression is evaluated
 * against the form's values with the candidate put in, and an optional regex must match. Named
 * patterns are set up when the template is parsed.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obmevo.framework.util.TemplateUtil;
import com.obmevo.framework.widget.InputTemplateView;
import com.obmevo.framework.widget.TemplateAdapter;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;

import org.w3c.dom.Element;

public class InputTemplate extends BaseTemplate {
    public String inputType;//输入类型
    public String hint;
    public String unit;
    public String domain;//取值范围，在输入时会判断是否在范围内
    public String matchesCommon;
    public String matches;//正则表达式
    public int precision;//精度
    public int maxLength;

    @Override
    public void initTemplate(Element element) {
        super.initTemplate(element);
        // This runs after the base parse, so a named pattern takes the place of any matches value
        // already on the object.
        if ("idcard".equals(matchesCommon)) {
            // Accepts 15 digits, or 17 digits followed by a digit or an X in either case.
            this.matches = "(^\\d{15}$)|(^\\d{17}[0-9Xx]$)";
        } else if("phone".equals(matchesCommon)) {
            this.matches = "(^0{0,1}1[3|4|5|8]\\d{9}$)|(^(((\\d{2,3}))|(\\d{3}-))?((0\\d{2,3})|0\\d{2,3}-)?[1-9]\\d{6,7}(-\\d{1,4})?$)";
        }
    }

    @Override
    public View getLayout(Context context) {
        return new InputTemplateView(context);
    }

    @Override
    public BaseTemplateDialog<? extends BaseTemplate> getDialog(Context context) {
        return null;
    }

    public boolean isInDomain(TemplateAdapter adapter, String value){
        boolean isInDomain = true;
        if(!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(value)){
            // The domain expression reads the candidate from the shared value map, so it is put in
            // for the check and the earlier entry, even null, is put back after.
            String lastValue = adapter.getValueMap().get(name);
            adapter.getValueMap().put(name, value);
            isInDomain = TemplateUtil.compute(domain, adapter.getValueMap(), false);
            adapter.getValueMap().put(name, lastValue);
        }
        return isInDomain;
    }

    public boolean isMatches(String value){
        boolean isMatches = true;
        if(!TextUtils.isEmpty(matches)){
            try {
                // A null value never matches; a bad pattern throws, is caught, and leaves the
                // result true.
                isMatches = value==null? false : value.matches(matches);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isMatches;
    }

    @Override
    public BaseTemplateError getTemplateError(TemplateAdapter adapter) {
        BaseTemplateError templateError = super.getTemplateError(adapter);
        // Base errors win; for a non-empty value the domain is checked before the pattern, so one
        // value yields at most one of the two errors.
        if(templateError == null){
            String value = adapter.getValueMap().get(name);
            if(!TextUtils.isEmpty(value)){
                if(!isInDomain(adapter, value)){
                    templateError = new OutDomainTemplateError();
                }else if(!isMatches(value)){
                    templateError = new NotMatchTemplateError();
                }
            }
        }
        return templateError;
    }
}
