/*
 * A heading template shown by SectionTemplateView, with no dialog; getLevel measures how deeply it
 * is nested in other sections.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.view.View;

import com.obmevo.framework.widget.SectionTemplateView;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;

public class SectionTemplate extends BaseTemplate {

    @Override
    public View getLayout(Context context) {
        return new SectionTemplateView(context);
    }

    @Override
    public BaseTemplateDialog<? extends BaseTemplate> getDialog(Context context) {
        return null;
    }

    public int getLevel(){
        // Counts links up the sectionTemplate chain: no parent section gives 0, and a parent that
        // has its own parent gives 2.
        int level = 0;
        SectionTemplate template = sectionTemplate;
        while(template != null){
            template = template.getSectionTemplate();
            level ++;
        }
        return level;
    }
}
