package com.obmevo.framework.util;

import com.obmevo.framework.bean.BaseTemplateError;
import com.obmevo.framework.bean.NotMatchTemplateError;
import com.obmevo.framework.bean.OutDomainTemplateError;
import com.obmevo.framework.bean.RequiredTemplateError;
import com.obmevo.framework.widget.TemplateAdapter;

/**
 * The text of a form error: the field's label and what is wrong with it. Apps may put their own
 * through TemplateConfig.putTemplateErrorFormat.
 */
public class TemplateErrorFormat {

    public String format(TemplateAdapter adapter, BaseTemplateError error) {
        // The error's index must point into the adapter's templates. The label comes from that
        // template.
        String label = adapter.getTemplate(error.getIndex()).label;
        if (error instanceof RequiredTemplateError) {
            return label + "不能为空";
        } else if (error instanceof OutDomainTemplateError) {
            return label + "超出取值范围";
        } else if (error instanceof NotMatchTemplateError) {
            return label + "格式不正确";
        }
        // Any other kind of error gets the generic message.
        return label + "填写有误";
    }
}
