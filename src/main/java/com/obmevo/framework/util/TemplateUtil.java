package com.obmevo.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.bean.BaseTemplateError;
import com.obmevo.framework.bean.SectionTemplate;
import com.obmevo.framework.bean.TemplateList;
import com.obmevo.framework.config.TemplateConfig;
import com.obmevo.framework.widget.TemplateAdapter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses forms, evaluates their rule expressions and reports their errors.
 */
public class TemplateUtil {

    /**
     * The left name cannot contain = ! < or >. "==" comes before "=" and ">=" before ">", so
     * "a==1" is not read as "=" with "=1" on the right.
     */
    private static final Pattern COMPARISON = Pattern.compile("^\\s*([^=!<>]+?)\\s*(==|=|!=|>=|<=|>|<)\\s*(.*?)\\s*$");

    /**
     * Evaluates a rule such as "x=1", "age>=18&&age<=60" or "a=1||b!=2" over the values: the left
     * of each comparison is a field name, the right a literal (quotes optional); numbers compare
     * as numbers. A bare name holds when its value is not empty, and "true" always holds. An empty
     * rule gives dflt.
     */
    public static boolean compute(String expr, Map<String, String> values, boolean dflt) {
        if (TextUtils.isEmpty(expr)) {
            return dflt;
        }
        // "||" binds looser than "&&", and there are no parentheses. "a=1&&b=2||c=3" means (a=1
        // and b=2) or c=3.
        for (String any : expr.split("\\|\\|")) {
            boolean all = true;
            for (String term : any.split("&&")) {
                // Every term of the group is evaluated, with no short-circuit.
                all &= holds(term, values);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(String term, Map<String, String> values) {
        Matcher matcher = COMPARISON.matcher(term);
        if (!matcher.matches()) {
            // "true" holds. Any other text is taken as a field name, which holds when that field
            // has a non-empty value.
            return "true".equals(term.trim()) || !TextUtils.isEmpty(values.get(term.trim()));
        }
        String left = values.get(matcher.group(1));
        // A missing field compares as "", so "x=" holds and "x!=1" holds while x is unset.
        left = left == null ? "" : left;
        // Drops one leading and one trailing quote of either kind: 'abc' or "abc" gives abc.
        String right = matcher.group(3).replaceAll("^['\"]|['\"]$", "");
        String op = matcher.group(2);
        int order;
        try {
            // When both sides parse as numbers they compare numerically, so 10 > 9. Otherwise the
            // comparison is by text: with x unset, "x<5" compares "" with "5" and holds.
            order = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
        } catch (NumberFormatException e) {
            order = left.compareTo(right);
        }
        switch (op) {
            case "!=":
                return order != 0;
            case ">":
                return order > 0;
            case "<":
                return order < 0;
            case ">=":
                return order >= 0;
            case "<=":
                return order <= 0;
            // "=" and "==" both land here.
            default:
                return order == 0;
        }
    }

    /**
     * The templates of the element's child elements, in document order. A section's own children
     * follow it, flattened, with the section as their sectionTemplate. Elements with no template
     * class (such as item, show, conflict) are skipped.
     */
    public static TemplateList parseElement(Element element) {
        TemplateList templates = new TemplateList();
        parse(element, null, templates);
        return templates;
    }

    /**
     * Depth first: a section's children come right after it and before its next sibling. For
     * <section A><text b/></section><text c/> the result is A, b, c, and b's sectionTemplate is A.
     */
    private static void parse(Element element, SectionTemplate section, TemplateList templates) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // When an element has no template class, its children are not visited either.
            Class<? extends BaseTemplate> clazz = TemplateConfig.getTemplate(node.getNodeName());
            if (clazz == null) {
                continue;
            }
            BaseTemplate template;
            try {
                // Needs a public no-argument constructor. A failure stops the whole parse.
                template = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create the template of <" + node.getNodeName() + ">", e);
            }
            template.sectionTemplate = section;
            template.initTemplate((Element) node);
            templates.add(template);
            // Only sections recurse. Inside nested sections, sectionTemplate is the innermost
            // section.
            if (template instanceof SectionTemplate) {
                parse((Element) node, (SectionTemplate) template, templates);
            }
        }
    }

    /**
     * Shows the form's errors, if any, in a dialog whose button goes to the first wrong field.
     * Returns whether there were errors.
     */
    public static boolean showTemplateErrorDialog(Context context, final TemplateAdapter adapter) {
        final List<BaseTemplateError> errors = adapter.getTemplateErrors();
        if (errors.isEmpty()) {
            return false;
        }
        List<String> messages = new ArrayList<String>();
        for (BaseTemplateError error : errors) {
            messages.add(error.getShowString(adapter));
        }
        new AlertDialog.Builder(context).setMessage(TextUtils.join("\n", messages))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes to the first error in the list order from getTemplateErrors.
                        adapter.performItemClick(errors.get(0).getIndex());
                    }
                }).show();
        return true;
    }
}
