/*
 * Exercises the agent-side flows under Robolectric against the test server. These are the home
 * list and banner, city choice, name search with its history, the subscription filter, the agent
 * tab and an agent's detail. They also cover the cases and services pages, service detail with the
 * delivery address, order confirmation and payment. Tests build each next activity from the intent
 * the previous screen started and replay results with receiveResult, so each step is checked on
 * its own. Small helpers count list rows, count an account's favourites through the API, turn the
 * NumberPicker wheels of picker dialogs through reflection, and submit a name search with the
 * Enter key.
 */
package com.pelberio.zhidaitong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alipay.sdk.app.PayTask;
import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.AppTestCase;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.widget.FlowViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest extends AppTestCase {

    /**
     * Reads the first page of the account's favourites from the server and returns how many agents
     * it holds, so collection changes are checked on the server side as well as on screen.
     */
    private static int favourites(String token) {
        return post("person/myagentcollection.json?page=1", token).optJSONObject("object").optJSONArray("dtolist").length();
    }

    /**
     * Row count of a list that may not have an adapter yet. Treating a missing adapter as zero
     * lets until conditions be checked before the first load without a null pointer.
     */
    private static int rows(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Turns the wheels of the newest picker dialog, as a finger would, then confirms. */
    private static void pick(int... values) throws Exception {
        // Wheels are gathered from the dialog's whole view tree in depth-first order, so values[i]
        // goes to the i-th picker found. Passing more values than there are wheels throws.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        collect(dialog.getWindow().getDecorView(), wheels);
        // setValueInternal is private. Calling it with true as the second argument makes the
        // picker report the change to its value listeners, as a user's scroll does; the public
        // setValue passes false.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        for (int i = 0; i < values.length; i++) {
            turn.invoke(wheels.get(i), values[i], true);
        }
        // Confirming with the positive button and then waiting for dismissal lets the screen apply
        // the picked values before the caller asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !dialog.isShowing());
    }

    /**
     * Pre-order walk: a NumberPicker is added and not searched further, any other ViewGroup is
     * descended child by child, and leaf views are ignored.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    @Test
    public void home() throws Exception {
        // The signed-in account books a service from agent 2, and that booking is what appears in
        // the home page's reservation panel.
        String token = logIn("13900000011");
        post("product/buyserviceapp.json?agentId=2&contactId=1&productId=201", token);
        MainActivity main = start(MainActivity.class);
        ListView agents = (ListView) main.findViewById(R.id.mListViewUtils);
        // Home is ready once there are four agent rows and the reservation panel is visible.
        until(() -> rows(agents) == 4 && main.findViewById(R.id.lv_reservation_agent).isShown());
        assertEquals("李明", text(main, R.id.name));
        assertEquals("商标注册", text(main, R.id.tv_reservation));

        // Pulling the scroll view with true grows the list from four to eight agents. Switching to
        // the third filter button reloads four agents, and the type of each one contains 2.
        pull(main.findViewById(R.id.pull_scrollview), true);
        until(() -> rows(agents) == 8);
        click(main, R.id.radioBtn3);
        until(() -> rows(agents) == 4 && ((Agent) agents.getAdapter().getItem(0)).getName().equals("李明"));
        for (int i = 0; i < 4; i++) {
            assertTrue(((Agent) agents.getAdapter().getItem(i)).getType().contains("2"));
        }

        // The banner's pager is the first child of the banner view. Its first page opens the guide
        // web page, and its second switches the main pager to index 1.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        banner.getChildAt(0).performClick();
        WebViewActivity page = next(main, WebViewActivity.class);
        assertEquals(App.getUrl() + "page/guide.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        banner.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void city() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.homepage_address);
        // City choice is started for a result. After the test picks the second list entry and
        // leaves with back, the screen's result code and intent are replayed to the main screen,
        // which then shows the chosen city.
        ShadowActivity.IntentForResult forCity = shadowOf(main).getNextStartedActivityForResult();
        MainBDLocationActivity city = Robolectric.buildActivity(MainBDLocationActivity.class, forCity.intent).setup().get();
        // Waits for the located city to appear before choosing another one.
        until(() -> "杭州市".equals(text(city, R.id.tv_main_bdloc)));
        ListView cities = (ListView) city.findViewById(R.id.lv_main_loc);
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        click(city, R.id.ib_back);
        shadowOf(main).receiveResult(forCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("湖州市", text(main, R.id.homepage_address));
    }

    /**
     * Types the query into the search box and sends an Enter key-down to it, which submits the
     * search the way the keyboard does.
     */
    private static void enter(android.app.Activity screen, String name) {
        type(screen, R.id.search_edit, name);
        screen.findViewById(R.id.search_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** A name search's pull asks for more of that search, never for unfiltered rows. */
    private static void pullKeepsTheSearch(android.app.Activity screen, ListView list) throws Exception {
        pull(screen.findViewById(R.id.listview), false);
        // A pull from the list end is followed by a 300 ms run of the looper. The list must still
        // hold the single matching agent plus the extra entry.
        com.pelberio.zhidaitong.Start.runLooper(300);
        assertEquals(1 + 1, rows(list));
    }

    @Test
    public void searchByName() throws Exception {
        String token = logIn("13900000016");
        // An order with agent 2 makes that agent show as reserved in the search results.
        post("product/buyserviceapp.json?agentId=2&contactId=1&productId=201", token);
        MainActivity main = start(MainActivity.class);
        until(() -> rows((ListView) main.findViewById(R.id.mListViewUtils)) == 4);
        click(main, R.id.homepage_search_edit);
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        ActivityController<MainAgentSearchActivity> screen = Robolectric.buildActivity(MainAgentSearchActivity.class, toSearch).setup();
        MainAgentSearchActivity search = screen.get();
        // The search screen opens with four tag views in its flow group.
        assertEquals(4, ((FlowViewGroup) search.findViewById(R.id.mFlowViewGroup)).getChildCount());
        // Two searches are submitted in turn, and each click starts a results screen for a result.
        // The results screen built below holds one agent, the one reserved earlier, with its
        // reserved badge shown.
        for (String name : new String[] {"王", "李明"}) {
            type(search, R.id.homepage_search_edit, name);
            click(search, R.id.tv_search);
        }
        ShadowActivity.IntentForResult forResults = shadowOf(search).getNextStartedActivityForResult();
        SubscribeAgentsActivity results = Robolectric.buildActivity(SubscribeAgentsActivity.class, forResults.intent).setup().get();
        ListView list = (ListView) results.findViewById(android.R.id.list);
        until(() -> rows(list) == 1 + 1);
        assertEquals("李明", ((Agent) list.getAdapter().getItem(1)).getName());
        View reserved = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, reserved.findViewById(R.id.is_reservation).getVisibility());
        // Enter-key searches inside the results screen replace its list. An unknown name leaves
        // only the extra entry, and a one-character query finds a single other agent whose row,
        // bound into the reused view, must hide the reserved badge.
        enter(results, "无此人");
        until(() -> rows(list) == 1);
        enter(results, "王");
        until(() -> rows(list) == 1 + 1);
        pullKeepsTheSearch(results, list);
        assertEquals("王建国", ((Agent) list.getAdapter().getItem(1)).getName());
        assertEquals(View.GONE, list.getAdapter().getView(1, reserved, list).findViewById(R.id.is_reservation).getVisibility());
        // An empty query is refused with a toast and no search is run.
        enter(results, "");
        assertEquals("搜索不能为空", toast());

        shadowOf(search).receiveResult(forResults.intent, 0, null);
        // Destroying and rebuilding the search screen shows that the history persists. The two
        // earlier queries are listed, and deleting them one at a time empties the list and hides
        // the history block.
        screen.pause().stop().destroy();
        search = Robolectric.buildActivity(MainAgentSearchActivity.class, toSearch).setup().get();
        ListView history = (ListView) search.findViewById(R.id.mListView);
        assertEquals(2, history.getCount());
        history.getAdapter().getView(0, null, history).findViewById(R.id.iv_close).performClick();
        assertEquals(1, history.getCount());
        assertEquals("李明", history.getAdapter().getItem(0));
        history.getAdapter().getView(0, null, history).findViewById(R.id.iv_close).performClick();
        assertEquals(0, history.getCount());
        assertTrue(!search.findViewById(R.id.historical_records).isShown());

        // A new search adds one history entry again, and the clear button removes the whole
        // history at once.
        type(search, R.id.homepage_search_edit, "赵");
        click(search, R.id.tv_search);
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, 0, null);
        assertEquals(1, history.getCount());
        click(search, R.id.bt_clearn);
        assertEquals(0, history.getCount());
        assertTrue(!search.findViewById(R.id.historical_records).isShown());
    }

    @Test
    public void filter() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_subscribe);
        SubscribeFilterActivity filter = next(main, SubscribeFilterActivity.class);
        // Subscribing with nothing chosen is refused before any picker is used.
        click(filter, R.id.btn_subscribe);
        assertEquals("请选择筛选条件", toast());
        // The service field is clicked repeatedly until a picker dialog actually exists, so the
        // test does not depend on the first click producing it.
        until(() -> {
            click(filter, R.id.subscribe_service);
            return ShadowDialog.getLatestDialog() != null;
        });
        // The first dialog has two wheels, service and then business, and index 0 on each fills
        // both fields. The category dialog has one wheel, and its second entry is chosen.
        pick(0, 0);
        assertEquals("专利", text(filter, R.id.subscribe_service));
        assertEquals("发明专利", text(filter, R.id.subscribe_business));
        click(filter, R.id.subscribe_category);
        pick(1);
        assertEquals("计算机", text(filter, R.id.subscribe_category));
        // With all three fields chosen, the result screen lists exactly one agent.
        click(filter, R.id.btn_subscribe);
        SubscribeFilter2AgentsActivity found = next(filter, SubscribeFilter2AgentsActivity.class);
        ListView list = (ListView) found.findViewById(android.R.id.list);
        until(() -> rows(list) == 1 + 1);
        assertEquals("王建国", ((Agent) list.getAdapter().getItem(1)).getName());

        // Re-picking from the business field, with the second service and its first business,
        // switches the service and hides the category row. The started intent then carries
        // category id 21 under the key cateogoryId.
        click(filter, R.id.subscribe_business);
        pick(1, 0);
        assertEquals("商标", text(filter, R.id.subscribe_service));
        assertTrue(!filter.findViewById(R.id.linear_category).isShown());
        click(filter, R.id.btn_subscribe);
        Intent byCategory = shadowOf(filter).getNextStartedActivity();
        assertEquals(21, byCategory.getIntExtra("cateogoryId", 0));
        found = Robolectric.buildActivity(SubscribeFilter2AgentsActivity.class, byCategory).setup().get();
        ListView all = (ListView) found.findViewById(android.R.id.list);
        // The category results load four agents and a pull from the end adds a fifth. A name
        // search then narrows the list to one, and a later pull must keep the search.
        until(() -> rows(all) == 1 + 4);
        scrollToEnd(all);
        pull(found.findViewById(R.id.listview), false);
        until(() -> rows(all) == 1 + 5);
        enter(found, "赵");
        until(() -> rows(all) == 1 + 1);
        assertEquals("赵磊", ((Agent) all.getAdapter().getItem(1)).getName());
        pullKeepsTheSearch(found, all);

    }

    @Test
    public void agentTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_agent);
        ListView agents = (ListView) main.findViewById(R.id.agent_listview);
        // The agent tab's list reaches eight entries, and the case grid of the row at position 1
        // shows a priced chip.
        until(() -> rows(agents) == 8);
        AdapterView<?> chips = (AdapterView<?>) agents.getAdapter().getView(1, null, agents).findViewById(R.id.gv_processed_case);
        View chip = chips.getAdapter().getView(0, null, chips);
        assertEquals("¥1100.00", ((android.widget.TextView) chip.findViewById(R.id.agent_free)).getText().toString());
        // Clicking position 2 opens the detail for agent 3 and passes the whole Agent object as a
        // serializable extra.
        agents.performItemClick(agents.getChildAt(2), 2, 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AgentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("agentId", 0));
        assertEquals("张丽华", ((Agent) opened.getSerializableExtra("mAgent")).getName());
    }

    /**
     * Returns the drawable resource id the collection icon was created from, which tells the
     * collected state from the uncollected one.
     */
    private static int icon(android.app.Activity page) {
        return shadowOf(((android.widget.ImageView) page.findViewById(R.id.iv_collection)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void agentPage() throws Exception {
        // With the server stopped, the detail page fails to load and its phone, consult and
        // service buttons start no activity. The last toast says the agent has no phone number.
        // The server is started again before the loaded case.
        com.pelberio.zhidaitong.server.AppServer.stop();
        AgentDetailActivity unloaded = AccountJobsTest.agentPage(1);
        until(() -> "加载数据失败".equals(toast()));
        for (int id : new int[] {R.id.agent_phone, R.id.agent_consult, R.id.service_project}) {
            click(unloaded, id);
            assertEquals(null, started(unloaded));
        }
        assertEquals("该代理人暂无联系电话", toast());
        com.pelberio.zhidaitong.Start.startServer();

        AgentDetailActivity page = AccountJobsTest.agentPage(1);
        // A loaded page shows the agent's name, four grid items and four flow tags together.
        until(() -> "王建国".equals(text(page, R.id.agent_name)) && rows((AdapterView<?>) page.findViewById(R.id.mGridView)) == 4
                && ((ViewGroup) page.findViewById(R.id.mFlowViewGroup)).getChildCount() == 4);
        assertEquals("白金", text(page, R.id.agent_level));
        // The intent's Agent has no certificate or lawyer id numbers, so no certificate card is
        // added and the card scroller stays hidden.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.linear)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.linear_mhorizontalscrollview).getVisibility());
        // Collecting while signed out only toasts a login prompt.
        click(page, R.id.iv_collection);
        assertEquals("当前用户未登录,请先登录", toast());

        // Phone sends a direct call intent. Consult opens an SMS to the same number, with a
        // greeting to the agent's name as the body.
        click(page, R.id.agent_phone);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        click(page, R.id.agent_consult);
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals("王建国你好：", sms.getStringExtra("sms_body"));
        // Sharing from the popup wraps a send intent in a chooser whose text contains a link.
        click(page, R.id.iv_right);
        popup(R.id.share_wechat).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("http"));

        // After signing in, one click collects and a second uncollects. Each is confirmed by a
        // toast and by the server's favourite count, and scrolling the page keeps the collected
        // icon.
        String token = logIn("13900000012");
        click(page, R.id.iv_collection);
        until(() -> "收藏成功！".equals(toast()) && favourites(token) == 1);
        page.findViewById(R.id.agent_scrollview).scrollTo(0, 30);
        assertEquals(R.drawable.agent_collection_white_chose, icon(page));
        click(page, R.id.iv_collection);
        until(() -> "已取消收藏！".equals(toast()) && favourites(token) == 0);

        // This Agent carries certificate and lawyer id numbers and is flagged collected in the
        // intent. Its page shows the collected icon at once and one card with the certificate
        // number, and the scroller is visible.
        Agent certified = new Agent();
        certified.setId(1);
        certified.setCertificateNumber("ZL001001");
        certified.setLawyerIdNumber("LS002001");
        AgentDetailActivity collected = Robolectric.buildActivity(AgentDetailActivity.class, new Intent(App.getApp(), AgentDetailActivity.class)
                .putExtra("agentId", 1).putExtra("iscollected", true).putExtra("mAgent", certified)).setup().get();
        assertEquals(R.drawable.agent_collection_white_chose, icon(collected));
        ViewGroup cards = (ViewGroup) collected.findViewById(R.id.linear);
        assertEquals(1, cards.getChildCount());
        assertEquals("ZL001001", ((android.widget.TextView) cards.getChildAt(0).findViewById(R.id.agent_certificate)).getText().toString());
        assertEquals(View.VISIBLE, collected.findViewById(R.id.linear_mhorizontalscrollview).getVisibility());
    }

    @Test
    public void casesAndServices() throws Exception {
        AgentDetailActivity page = AccountJobsTest.agentPage(1);
        until(() -> "王建国".equals(text(page, R.id.agent_name)));
        // Cases load as four tags. The second tag opens that case's detail, and its introduction
        // mentions the same customer name.
        click(page, R.id.historical_case);
        AgentCaseActivity cases = next(page, AgentCaseActivity.class);
        ViewGroup tags = (ViewGroup) cases.findViewById(R.id.mFlowViewGroup);
        until(() -> tags.getChildCount() == 4);
        tags.getChildAt(1).performClick();
        AgentCaseDetailActivity detail = next(cases, AgentCaseDetailActivity.class);
        assertEquals("客户2号公司", text(detail, R.id.customer_name));
        assertTrue(text(detail, R.id.case_introduction).contains("客户2号公司"));

        // The services grid holds four products, and the item at position 3 opens the detail for
        // product 104.
        click(page, R.id.service_project);
        AgentProjectActivity services = next(page, AgentProjectActivity.class);
        AdapterView<?> grid = (AdapterView<?>) services.findViewById(R.id.mGridView);
        until(() -> rows(grid) == 4);
        grid.performItemClick(null, 3, 3);
        Intent service = shadowOf(services).getNextStartedActivity();
        assertEquals(AgentProjectDetailActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(104, service.getIntExtra("productId", 0));
    }

    /**
     * Builds the intent for a service detail page with a minimal Agent: the id, a display name
     * chosen by id, and a type. In these tests, type 1 labels the product field as a patent
     * application number and type 2 as a trademark name.
     */
    private static Intent serviceDetail(int productId, int agentId, String type) {
        Agent agent = new Agent();
        agent.setId(agentId);
        agent.setName(agentId == 1 ? "王建国" : "李明");
        agent.setType(type);
        return new Intent(App.getApp(), AgentProjectDetailActivity.class).putExtra("productId", productId).putExtra("mAgent", agent);
    }

    @Test
    public void serviceDetailAndAddress() throws Exception {
        String token = logIn("13900000013");
        AgentProjectDetailActivity detail = Robolectric.buildActivity(AgentProjectDetailActivity.class, serviceDetail(104, 1, "1")).setup().get();
        // For product 104, the official fee of 1000 and the agent fee of 2000 add up to the 3000
        // total.
        until(() -> "¥1000.00".equals(text(detail, R.id.official_free)));
        assertEquals("¥2000.00", text(detail, R.id.agent_free));
        assertEquals("¥3000.00", text(detail, R.id.total_fee));
        assertEquals("专利申请号", text(detail, R.id.product_recode));
        // Confirming needs a delivery address first.
        click(detail, R.id.agent_project_confirm);
        assertEquals("请填写收件信息", toast());

        click(detail, R.id.agent_project_address);
        ShadowActivity.IntentForResult forAddress = shadowOf(detail).getNextStartedActivityForResult();
        // The address editor, opened for a result, refuses to save without a region. Three wheels
        // are turned, and the region field shows the chosen names joined with commas.
        AgentProjectAddressActivity address = Robolectric.buildActivity(AgentProjectAddressActivity.class, forAddress.intent).setup().get();
        click(address, R.id.iv_right);
        assertEquals("选择地区不能为空", toast());
        click(address, R.id.contact_address);
        pick(0, 0, 1);
        assertEquals("北京市,西城区", text(address, R.id.contact_address));
        type(address, R.id.detail_address, "长安街1号");
        type(address, R.id.recipient_name, "张三");
        // The phone number keeps its leading plus and prefix as entered, as the saved server
        // address shows.
        type(address, R.id.recipient_phone, "+8613912345678");
        click(address, R.id.iv_right);
        until(address::isFinishing);
        assertEquals("+8613912345678", post("user/order/getorderaddress.json", token).getJSONArray("object").getJSONObject(0).getString("contactPhone"));
        // Replaying the editor's result fills the receipt address as the region followed by the
        // street.
        shadowOf(detail).receiveResult(forAddress.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("北京市,西城区,长安街1号", text(detail, R.id.receipt_address));
        click(detail, R.id.agent_project_confirm);
        // The product field must also be filled before the order confirmation screen opens.
        assertEquals("请填写专利申请号或商标名称", toast());
        type(detail, R.id.product_name, "CN202310000001");
        click(detail, R.id.agent_project_confirm);
        assertEquals(AgentOrderConfirmActivity.class.getName(), started(detail));

        // A new detail page prefills the address saved on the server.
        AgentProjectDetailActivity again = Robolectric.buildActivity(AgentProjectDetailActivity.class, serviceDetail(104, 1, "1")).setup().get();
        until(() -> "北京市,西城区,长安街1号".equals(text(again, R.id.receipt_address)));

        // Login is checked through the isLogin preference. With it set to no, confirming goes to
        // login; set back to yes, the same click reaches order confirmation. The address comes
        // from a replayed result intent carrying contactId and mAddress extras.
        App.getPreferences().edit().putString("isLogin", "no").commit();
        AgentProjectDetailActivity out = Robolectric.buildActivity(AgentProjectDetailActivity.class, serviceDetail(104, 1, "1")).setup().get();
        click(out, R.id.agent_project_address);
        forAddress = shadowOf(out).getNextStartedActivityForResult();
        shadowOf(out).receiveResult(forAddress.intent, BaseActivity.REQUEST_CODE, new Intent().putExtra("contactId", "1").putExtra("mAddress", "北京市,西城区,长安街1号"));
        type(out, R.id.product_name, "CN202310000001");
        click(out, R.id.agent_project_confirm);
        assertEquals(LoginActivity.class.getName(), started(out));
        App.getPreferences().edit().putString("isLogin", "yes").commit();
        click(out, R.id.agent_project_confirm);
        assertEquals(AgentOrderConfirmActivity.class.getName(), started(out));
    }

    @Test
    public void order() throws Exception {
        String token = logIn("13900000014");
        // Registering the address x beforehand makes it the prefilled receipt address.
        post("user/order/regcontactaddress.json?contactAddress=x", token);
        AgentProjectDetailActivity detail = Robolectric.buildActivity(AgentProjectDetailActivity.class, serviceDetail(201, 2, "2")).setup().get();
        // Agent type 2 labels the product field as a trademark name.
        until(() -> "x".equals(text(detail, R.id.receipt_address)) && "商标名称".equals(text(detail, R.id.product_recode)));
        type(detail, R.id.product_name, "知代通");
        click(detail, R.id.agent_project_confirm);
        AgentOrderConfirmActivity confirm = next(detail, AgentOrderConfirmActivity.class);
        assertEquals("李明", text(confirm, R.id.tv_confirm_name));
        // The confirmation screen shows the agent and the payable amount.
        assertEquals("实际付款：¥1100.00", text(confirm, R.id.total_payment));
        // With an expired token, the confirm reply asks the user to log in and no payment screen
        // starts. Restoring the real token lets the order go through.
        App.getPreferences().edit().putString("token", "expired").commit();
        click(confirm, R.id.agent_project_confirm);
        until(() -> "请先登录".equals(toast()));
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
        App.getPreferences().edit().putString("token", token).commit();
        click(confirm, R.id.agent_project_confirm);
        until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AgentOrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // This account's first order gets id 1. The server copy records the product and, as
        // recode, the name typed on the detail page.
        assertEquals("1", pay.getStringExtra("orderId"));
        assertTrue(pay.getStringExtra("totalFee").endsWith("1100.00"));
        org.json.JSONObject order = post("user/order/orderdata.json?page=1", token).getJSONObject("object").getJSONArray("dtolist").getJSONObject(0);
        assertEquals(201, order.getInt("productId"));
        assertEquals("知代通", order.getString("recode"));
    }

    @Test
    public void payment() throws Exception {
        String token = logIn("13900000015");
        post("product/buyserviceapp.json?agentId=2&contactId=1&productId=201", token);
        // The payment screen is opened for order 1 with a total that includes the currency sign.
        Intent intent = new Intent(App.getApp(), AgentOrderPaymentActivity.class).putExtra("orderId", "1").putExtra("totalFee", "¥1100.00");
        AgentOrderPaymentActivity pay = Robolectric.buildActivity(AgentOrderPaymentActivity.class, intent).setup().get();
        // Waits until the countdown shows two-digit minutes and seconds.
        until(() -> text(pay, R.id.time_countdown).matches("\\d\\d:\\d\\d"));
        assertEquals("立即确认 ¥1100.00", text(pay, R.id.agent_payment_confirm));
        click(pay, R.id.agent_payment_confirm);
        // Paying without a method is refused. Choosing the first payment method marks it with the
        // tick drawable on its right.
        assertEquals("请选择支付方式！", toast());
        click(pay, R.id.zhifubao_pay);
        android.widget.TextView alipay = (android.widget.TextView) pay.findViewById(R.id.zhifubao_pay);
        assertEquals(R.drawable.pay_tick, shadowOf(alipay.getCompoundDrawables()[2]).getCreatedFromResId());

        // The looper runs for 500 ms before the first confirm. That confirm ends in a failure
        // toast and starts nothing.
        com.pelberio.zhidaitong.Start.runLooper(500);
        click(pay, R.id.agent_payment_confirm);
        until(() -> "支付失败".equals(toast()));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        // After answerPaidForTest, the same confirm succeeds and opens the result screen, and the
        // server then lists the order with state -1.
        PayTask.answerPaidForTest();
        click(pay, R.id.agent_payment_confirm);
        until(() -> "支付成功".equals(toast()));
        assertEquals(AgentPaymentResultActivity.class.getName(), started(pay));
        assertEquals(-1, post("user/order/orderdata.json?page=1", token).getJSONObject("object").getJSONArray("dtolist").getJSONObject(0).getInt("state"));
    }
}
