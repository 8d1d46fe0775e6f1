package com.obmevo.framework.bean;

import java.util.ArrayList;

/**
 * The templates of a form, in order.
 */
public class TemplateList extends ArrayList<BaseTemplate> {

    /** The templates of this class, in order. */
    public TemplateList subList(Class<? extends BaseTemplate> clazz) {
        // Overloads ArrayList.subList(int, int) and is not a view: it makes a new list holding the
        // same template objects.
        TemplateList list = new TemplateList();
        for (BaseTemplate template : this) {
            if (clazz.isInstance(template)) {
                list.add(template);
            }
        }
        return list;
    }
}
