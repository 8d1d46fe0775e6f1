/*
 * A list template whose rows are shown by an ArrayTemplateView, with all other behaviour from
 * ListTemplate.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.view.View;

import com.obmevo.framework.widget.ArrayTemplateView;

public class ArrayTemplate extends ListTemplate {

    @Override
    public View getLayout(Context context) {
        return new ArrayTemplateView(context);
    }
}
