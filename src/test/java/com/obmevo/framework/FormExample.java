/*
 * Builds a form screen by subclassing BaseTemplateListActivity with a TemplateList parsed from
 * form.xml. Under Robolectric it then starts the screen, drains the main looper, prints each row's
 * class, name and label, types an ID number into row 1's edit box and prints the adapter's values.
 * FormTemplateTest reuses FormActivity and form().
 */
package com.obmevo.framework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.obmevo.framework.activity.BaseTemplateListActivity;
import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.bean.TemplateList;
import com.obmevo.framework.util.TemplateUtil;
import com.obmevo.framework.widget.BaseTemplateView;
import com.obmevo.framework.widget.TemplateAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The form framework's example: a screen extending BaseTemplateListActivity shows form.xml (a
 * few field kinds in two sections); the example prints its rows, edits one and prints the values.
 * Run: mvn -B -q test -Dtest=FormExample
 */
@RunWith(RobolectricTestRunner.class)
public class FormExample {

    /** A caller's form screen: the form is read from form.xml. */
    public static class FormActivity extends BaseTemplateListActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so any views made there already get an AppCompat theme,
            // which AppCompat widgets require.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
            super.onCreate(savedInstanceState);
            adapter.initValues();
        }

        @Override
        protected TemplateList getTemplateList() {
            // form() parses the XML anew on each call, so each call gets a fresh TemplateList.
            return form();
        }

        public TemplateAdapter getAdapter() {
            return adapter;
        }
    }

    public static TemplateList form() {
        try {
            // getResourceAsStream resolves the bare name against this class's package, so form.xml
            // must sit in the same package directory on the classpath.
            return TemplateUtil.parseElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(FormExample.class.getResourceAsStream("form.xml")).getDocumentElement());
        } catch (Exception e) {
            // Any failure, including a missing resource (a null stream), becomes unchecked, so
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void run() {
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().visible().get();
        // Runs work posted during setup so the rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TemplateAdapter adapter = form.getAdapter();
        System.out.println("rows:");
        for (int i = 0; i < adapter.getCount(); i++) {
            BaseTemplate template = adapter.getTemplate(i);
            System.out.println("  " + template.getClass().getSimpleName() + " " + template.name + " \"" + template.label + "\"");
        }
        // Row 1 is the ID number input; text set on its edit box reaches the adapter's values as
        // typing would.
        BaseTemplateView<?> idno = adapter.getTemplateView(1);
        ((EditText) idno.findViewById(R.id.template_edit)).setText("11010519491231002X");
        // Copied into a TreeMap so the keys print in sorted order.
        System.out.println("values after entering the id card: " + new TreeMap<String, String>(adapter.getOutMap()));
    }
}
