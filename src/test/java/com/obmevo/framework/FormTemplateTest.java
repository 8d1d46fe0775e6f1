/*
 * Tests the form framework under Robolectric by parsing forms from XML, showing them in a
 * TemplateListView inside a plain AppCompat activity, then editing rows, tapping them, answering
 * the dialogs they open and checking the adapter's values. show builds a fresh screen and replaces
 * the shared activity and adapter fields; row, tap and the later checks act on whatever show built
 * last, and drain the main looper first so posted work is done. Other tests cover the two-column
 * adapter, a search backed by a ContentProvider, JSON sub-forms, FormActivity's section drawer and
 * a tab screen.
 */
package com.obmevo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obmevo.framework.activity.BaseTabActivity;
import com.obmevo.framework.bean.BaseTemplateError;
import com.obmevo.framework.bean.InputTemplate;
import com.obmevo.framework.bean.ListTemplate;
import com.obmevo.framework.bean.RadioTemplate;
import com.obmevo.framework.bean.SectionTemplate;
import com.obmevo.framework.bean.SelectTemplate;
import com.obmevo.framework.bean.TemplateList;
import com.obmevo.framework.config.TemplateConfig;
import com.obmevo.framework.util.TemplateUtil;
import com.obmevo.framework.widget.BaseTemplateView;
import com.obmevo.framework.widget.ColumnsTemplateAdapter;
import com.obmevo.framework.widget.TemplateAdapter;
import com.obmevo.framework.widget.TemplateListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The tall screen lets all ten rows of the example form be laid out at once, so a list child index
 * equals the adapter position, as getChildAt(4) relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FormTemplateTest {

    /**
     * Both fields are replaced on each call to show; tests that call show twice only reach the
     * second screen afterwards.
     */
    private TemplateAdapter adapter;
    private AppCompatActivity activity;

    /**
     * Wraps the field elements in a form root, so a test passes only the fields, for example one
     * input element.
     */
    private static TemplateList parse(String fields) throws Exception {
        return TemplateUtil.parseElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<form>" + fields + "</form>"))).getDocumentElement());
    }

    /** A caller's screen: any AppCompat activity holding the form in a TemplateListView. */
    private TemplateAdapter show(TemplateList form, Map<String, String> values) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateListView list = new TemplateListView(activity);
        activity.setContentView(list);
        // The value map is set before the list gets the adapter, so the rows bound next already
        // see these values.
        adapter = new TemplateAdapter(activity, form);
        adapter.setOutMap(values);
        list.setAdapter(adapter);
        // Drains the looper so the list lays out its rows before the test looks at them.
        idle();
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains first so a row rebound after notifyDataSetChanged or a closed dialog shows its
     * current state.
     */
    private BaseTemplateView<?> row(int position) {
        idle();
        return adapter.getTemplateView(position);
    }

    /**
     * The click goes through the adapter as a row tap would; idling afterwards lets the dialog it
     * opens be created.
     */
    private void tap(int position) {
        adapter.performItemClick(position);
        idle();
    }

    /**
     * Depth-first walk in child order that collects only shown EditTexts, skipping hidden fields;
     * an EditText's own children are not searched.
     */
    private static List<EditText> edits(View view, List<EditText> found) {
        if (view instanceof EditText && view.isShown()) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Reads arguments as key, value pairs: values("a", "1", "b", "2") gives {a=1, b=2}; no
     * arguments gives an empty map, and an odd count fails on the missing value.
     */
    private static Map<String, String> values(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void parsesAnXmlFormIntoBeans() {
        TemplateList form = FormExample.form();
        // The example form has ten beans in order, two of them sections; the index casts below
        // depend on that order.
        assertEquals(10, form.size());
        assertEquals(2, form.subList(SectionTemplate.class).size());
        InputTemplate idno = (InputTemplate) form.get(1);
        assertEquals(18, idno.maxLength);
        assertTrue(idno.isMatches("11010519491231002X"));
        // The ID field points back to the section at index 0 that comes before it.
        assertSame(form.get(0), idno.getSectionTemplate());
        assertEquals("女", ((RadioTemplate) form.get(3)).getName("2"));
        // Choosing n conflicts with a, b and c, which the select test relies on when picking n.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), ((SelectTemplate) form.get(8)).getConflictCodes("n"));
        ListTemplate kids = (ListTemplate) form.get(9);
        assertEquals(Arrays.asList("kname", "kage"), Arrays.asList(kids.getTemplates().get(0).name, kids.getTemplates().get(1).name));
        // getItems turns each object in the JSON array into one display line built from kname and
        // kage.
        assertEquals(Arrays.asList("小明 (8岁)"), kids.getItems(null, "[{\"kname\":\"小明\",\"kage\":\"8\"}]", values()));
    }

    @Test
    public void showsAndEditsValuesWithShowAndCleanRules() {
        // With sex 1, row 4 is hidden by its show rule and maiden is cleared, and the stored day
        // is shown in the display pattern.
        show(FormExample.form(), values("sex", "1", "maiden", "旧名", "day", "2024-03-05"));
        assertEquals(View.GONE, adapter.getTemplateListView().getChildAt(4).getVisibility());
        assertEquals("", adapter.getValue("maiden"));
        assertEquals("2024年03月05日", ((TextView) row(6).findViewById(R.id.template_text)).getText().toString());

        ((EditText) row(2).findViewById(R.id.template_edit)).setText("30");
        // Typing into the edit box writes straight into the out map, and the MODE key is not
        // stored while editing.
        assertEquals("30", adapter.getOutMap().get("age"));
        assertFalse(adapter.getOutMap().containsKey(TemplateAdapter.MODE));
        adapter.putValue("sex", "2");
        // Rebinding applies the new sex value, so row 4's show rule now makes it visible.
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(4).getVisibility());

        // In show mode the row keeps its edit box but makes it INVISIBLE, and puts the value in
        // the text view.
        adapter.setMode(TemplateAdapter.MODE_SHOW);
        adapter.notifyDataSetChanged();
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.template_edit).getVisibility());
        assertEquals("30", ((TextView) row(2).findViewById(R.id.template_text)).getText().toString());

        // A shown row whose clean rule holds shows the cleared value.
        show(parseQuietly("<input name=\"a\" label=\"甲\"/><input name=\"b\" label=\"乙\" clean=\"a=1\"/>"), values("a", "1", "b", "旧"));
        assertEquals("", adapter.getValue("b"));
        assertEquals("", ((EditText) row(1).findViewById(R.id.template_edit)).getText().toString());
    }

    @Test
    public void twoColumnRowsGiveSectionsARowOfTheirOwn() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateListView list = new TemplateListView(activity);
        activity.setContentView(list);
        // Inputs a and b share child 0 as two columns; the section does not join them but starts
        // child 1.
        ColumnsTemplateAdapter columns = new ColumnsTemplateAdapter(activity, parse("<input name=\"a\" label=\"甲\"/><input name=\"b\" label=\"乙\"/><section name=\"s\" label=\"第二节\"/>"));
        list.setAdapter(columns);
        idle();
        assertEquals("第二节", ((TextView) list.getChildAt(1).findViewById(R.id.template_label)).getText().toString());
        ((EditText) list.getChildAt(0).findViewById(R.id.template_edit)).setText("一");
        assertEquals("一", columns.getOutMap().get("a"));
    }

    @Test
    public void inputConstraintsAndErrors() throws Exception {
        // age 70 is out of range and idno is empty, so two errors come back in form order, the ID
        // first.
        show(FormExample.form(), values("age", "70"));
        List<String> messages = new ArrayList<String>();
        for (BaseTemplateError error : adapter.getTemplateErrors()) {
            messages.add(error.getShowString(adapter));
        }
        assertEquals(Arrays.asList("身份证不能为空", "年龄超出取值范围"), messages);
        adapter.putValue("idno", "123");
        adapter.putValue("age", "30");
        // With age valid again and idno set to 123, the first error is now the ID format.
        assertEquals("身份证格式不正确", adapter.getTemplateErrors().get(0).getShowString(adapter));
        // Returns true when there are errors and shows the first one in an alert, false when there
        // are none.
        assertTrue(TemplateUtil.showTemplateErrorDialog(activity, adapter));
        assertEquals("身份证格式不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        adapter.putValue("idno", "11010519491231002X");
        assertFalse(TemplateUtil.showTemplateErrorDialog(activity, adapter));

        EditText idno = (EditText) row(1).findViewById(R.id.template_edit);
        // A 22-character string is cut to idno's maxLength of 18 as it is entered.
        idno.setText("1234567890123456789012");
        assertEquals(18, idno.length());

        show(parse("<input name=\"amount\" label=\"金额\" inputType=\"decimal\" precision=\"2\"/>"), values());
        EditText amount = (EditText) row(0).findViewById(R.id.template_edit);
        amount.setText("1.23");
        // precision 2 rejects a third decimal digit, so appending 4 to 1.23 leaves the value 1.23.
        amount.getText().append("4");
        assertEquals("1.23", adapter.getValue("amount"));
    }

    @Test
    public void dateAndTimeDialogsSetTheValue() {
        show(FormExample.form(), values());
        tap(6);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero: updateDate(2024, 2, 5) is March 5, stored as
        // 2024-03-05.
        date.updateDate(2024, 2, 5);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-03-05", adapter.getValue("day"));
        assertEquals("2024年03月05日", ((TextView) row(6).findViewById(R.id.template_text)).getText().toString());

        tap(7);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:30 is stored zero-padded as 09:30.
        time.updateTime(9, 30);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09:30", adapter.getValue("tm"));
    }

    @Test
    public void radioAndSelectWithShowAndConflictRules() {
        show(FormExample.form(), values());
        tap(3);
        // Item 1 is the second choice; its code 2 goes to sex and its label to sexName.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("2", adapter.getValue("sex"));
        assertEquals("女", adapter.getValue("sexName"));

        tap(8);
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        // With sex set to 2, all four hobby choices are offered.
        assertEquals(4, select.getListView().getCount());
        shadowOf(select).clickOnItem(0);
        shadowOf(select).clickOnItem(2);
        select.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The picked codes are joined with #; the row shows the labels joined by a full-width
        // comma.
        assertEquals("a#c", adapter.getValue("hb"));
        assertEquals("读书，旅行", ((TextView) row(8).findViewById(R.id.template_text)).getText().toString());

        adapter.putValue("sex", "1");
        tap(8);
        select = ShadowAlertDialog.getLatestAlertDialog();
        // With sex 1, a show rule hides one choice, leaving three.
        assertEquals(3, select.getListView().getCount());
        shadowOf(select).clickOnItem(1);
        shadowOf(select).clickOnItem(2);
        select.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // After these clicks only n is left, in line with n conflicting with a, b and c.
        assertEquals("n", adapter.getValue("hb"));
    }

    /** A caller's provider of agents, over an in-memory database. */
    public static class Agents extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table agents (_id integer primary key, name text)");
            for (String name : new String[] {"王建国", "李明", "王芳"}) {
                db.execSQL("insert into agents (name) values (?)", new Object[] {name});
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void searchOverAContentProvider() {
        // The provider is registered under the same authority given to TemplateConfig, so a search
        // field that names only uriPath agents reaches it.
        Robolectric.buildContentProvider(Agents.class).create("com.obmevo.test.agents");
        TemplateConfig.putUriAuthority("com.obmevo.test.agents");
        // The typed text fills the ? in selection; selectionShow looks the chosen row up again by
        // _id; each item copies a cursor column into a form value.
        show(parseQuietly("<search name=\"agentId\" label=\"代理人\" uriPath=\"agents\" selection=\"name like '%?%'\""
                + " selectionShow=\"_id=?\" sortOrder=\"_id\"><item column=\"name\" name=\"agentName\"/><item column=\"_id\" name=\"agentId\"/></search>"), values());
        tap(0);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        EditText query = (EditText) search.findViewById(R.id.template_search_dialog_text);
        ListView found = (ListView) search.findViewById(R.id.template_search_dialog_list);
        query.setText("王$");
        // No name contains the typed text, so nothing matches; that cursor is kept to check that
        // it is closed once replaced.
        assertEquals(0, found.getAdapter().getCount());
        Cursor replaced = ((android.support.v4.widget.CursorAdapter) found.getAdapter()).getCursor();
        query.setText("王");
        assertTrue(replaced.isClosed());
        assertEquals(2, found.getAdapter().getCount());
        Cursor last = ((android.support.v4.widget.CursorAdapter) found.getAdapter()).getCursor();
        // Position 1 is the second of the two matches, the agent with id 3, whose id and name are
        // both written to the form.
        found.performItemClick(null, 1, 1);
        idle();
        assertTrue(last.isClosed());
        assertEquals("3", adapter.getValue("agentId"));
        assertEquals("王芳", adapter.getValue("agentName"));
        assertEquals("王芳", ((TextView) row(0).findViewById(R.id.template_text)).getText().toString());

        // An empty last argument stands for the typed text; the first comes from the form.
        show(parseQuietly("<search name=\"agentId\" label=\"代理人\" uriPath=\"agents\" selection=\"_id &gt; '?' and name like '%?%'\""
                + " selectionArgs=\"min,\"><item column=\"name\" name=\"agentName\"/></search>"), values("min", "1"));
        tap(0);
        search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) search.findViewById(R.id.template_search_dialog_text)).setText("王");
        assertEquals(1, ((ListView) search.findViewById(R.id.template_search_dialog_list)).getAdapter().getCount());
    }

    /**
     * Unchecked wrapper over parse for tests that declare no checked exceptions.
     */
    private static TemplateList parseQuietly(String fields) {
        try {
            return parse(fields);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void listAndArraySubFormsAsJsonArrays() throws Exception {
        // Starts with one child in the kids JSON array; the add button opens an entry dialog with
        // the sub-form's fields.
        show(FormExample.form(), values("kids", "[{\"kname\":\"小红\",\"kage\":\"6\"}]"));
        row(9).findViewById(R.id.template_list_add).performClick();
        idle();
        AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
        entry.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Saving with an empty name shows an error alert and keeps the entry dialog open, so it
        // can be filled and saved again.
        assertEquals("姓名不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog's two shown edit boxes come back in layout order: name first, then age.
        List<EditText> fields = edits(entry.getWindow().getDecorView(), new ArrayList<EditText>());
        fields.get(0).setText("小明");
        fields.get(1).setText("8");
        entry.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        ListView kids = (ListView) row(9).findViewById(R.id.template_list_list);
        assertEquals(2, kids.getChildCount());
        assertEquals("小明 (8岁)", ((TextView) kids.getChildAt(1).findViewById(R.id.template_list_item_text)).getText());
        // Deleting row 0 removes the first child, leaving only the one just added in the stored
        // JSON.
        kids.getChildAt(0).findViewById(R.id.template_list_item_delete).performClick();
        idle();
        org.json.JSONArray left = new org.json.JSONArray(adapter.getValue("kids"));
        assertEquals(1, left.length());
        assertEquals("小明", left.getJSONObject(0).getString("kname"));

        // An array sub-form lists each stored object in order, one row per element.
        show(parse("<array name=\"tags\" label=\"标签\"><input name=\"t\" label=\"标签\"/></array>"), values("tags", "[{\"t\":\"x\"},{\"t\":\"y\"}]"));
        ListView tags = (ListView) row(0).findViewById(R.id.template_array_list);
        assertEquals(2, tags.getChildCount());
        assertEquals("y", ((TextView) tags.getChildAt(1).findViewById(R.id.template_array_item_text)).getText());
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void formScreenWithItsSectionDrawer() {
        FormExample.FormActivity form = Robolectric.buildActivity(FormExample.FormActivity.class).setup().visible().get();
        idle();
        ListView menu = (ListView) form.findViewById(R.id.template_menu);
        // The drawer menu has one entry per section.
        assertEquals(2, menu.getAdapter().getCount());
        DrawerLayout drawer = (DrawerLayout) form.findViewById(R.id.template_drawer);
        assertTrue(((ListView) form.findViewById(R.id.template_list)).getLastVisiblePosition() < 5);
        drawer.openDrawer(Gravity.LEFT);
        // Choosing the second section scrolls the list to row 5, away from the top, and closes the
        // drawer.
        menu.performItemClick(null, 1, 1);
        idle();
        ListView list = (ListView) form.findViewById(R.id.template_list);
        assertTrue(list.getFirstVisiblePosition() <= 5 && 5 <= list.getLastVisiblePosition() && list.getFirstVisiblePosition() > 0);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // Home is handled (true) without finishing the screen.
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertFalse(form.isFinishing());
    }

    public static class One extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            TextView text = new TextView(getActivity());
            // The text depends on the runtime class, so Two reuses this view with its own text.
            text.setText(getClass() == One.class ? "第一页" : "第二页");
            return text;
        }
    }

    public static class Two extends One {
    }

    /** A caller's tab screen with two tabs. */
    public static class Tabs extends BaseTabActivity {
        String current;

        @Override
        protected void initView() {
            super.initView();
            addTab(One.class, "一");
            addTab(Two.class, "二");
        }

        @Override
        public void onTabChanged(String tabId) {
            // Keeps the id of the tab switched to; the tab test expects it to be the fragment's
            // class name.
            current = tabId;
        }
    }

    @Test
    public void tabScreenWithItsTabs() {
        Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
        idle();
        TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
        assertEquals("第一页", ((TextView) tabs.getSupportFragmentManager().findFragmentByTag(One.class.getName()).getView()).getText());
        host.setCurrentTab(1);
        idle();
        assertEquals(Two.class.getName(), tabs.current);
        assertEquals("第二页", ((TextView) tabs.getSupportFragmentManager().findFragmentByTag(Two.class.getName()).getView()).getText());
    }
}
