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

    private static int rows(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Turns the wheels of the newest picker dialog, as a finger would, then confirms. */
    private static void pick(int... values) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        collect(dialog.getWindow().getDecorView(), wheels);
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        for (int i = 0; i < values.length; i++) {
            turn.invoke(wheels.get(i), values[i], true);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !dialog.isShowing());
    }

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
        String token = logIn("13900000011");
        post("product/buyserviceapp.json?agentId=2&contactId=1&productId=201", token);
        MainActivity main = start(MainActivity.class);
        ListView agents = (ListView) main.findViewById(R.id.mListViewUtils);
        until(() -> rows(agents) == 4 && main.findViewById(R.id.lv_reservation_agent).isShown());
        assertEquals("李明", text(main, R.id.name));
        assertEquals("商标注册", text(main, R.id.tv_reservation));

        pull(main.findViewById(R.id.pull_scrollview), true);
        until(() -> rows(agents) == 8);
        click(main, R.id.radioBtn3);
        until(() -> rows(agents) == 4 && ((Agent) agents.getAdapter().getItem(0)).getName().equals("李明"));
        for (int i = 0; i < 4; i++) {
            assertTrue(((Agent) agents.getAdapter().getItem(i)).getType().contains("2"));
        }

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
        ShadowActivity.IntentForResult forCity = shadowOf(main).getNextStartedActivityForResult();
        MainBDLocationActivity city = Robolectric.buildActivity(MainBDLocationActivity.class, forCity.intent).setup().get();
        until(() -> "杭州市".equals(text(city, R.id.tv_main_bdloc)));
        ListView cities = (ListView) city.findViewById(R.id.lv_main_loc);
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        click(city, R.id.ib_back);
        shadowOf(main).receiveResult(forCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("湖州市", text(main, R.id.homepage_address));
    }

    @Test
    public void searchByName() throws Exception {
        MainActivity main = start(MainActivity.class);
        until(() -> rows((ListView) main.findViewById(R.id.mListViewUtils)) == 4);
        click(main, R.id.homepage_search_edit);
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        ActivityController<MainAgentSearchActivity> screen = Robolectric.buildActivity(MainAgentSearchActivity.class, toSearch).setup();
        MainAgentSearchActivity search = screen.get();
        assertEquals(4, ((FlowViewGroup) search.findViewById(R.id.mFlowViewGroup)).getChildCount());
        for (String name : new String[] {"王", "李明"}) {
            type(search, R.id.homepage_search_edit, name);
            click(search, R.id.tv_search);
        }
        ShadowActivity.IntentForResult forResults = shadowOf(search).getNextStartedActivityForResult();
        SubscribeAgentsActivity results = Robolectric.buildActivity(SubscribeAgentsActivity.class, forResults.intent).setup().get();
        ListView list = (ListView) results.findViewById(android.R.id.list);
        until(() -> rows(list) == 1 + 1);
        assertEquals("李明", ((Agent) list.getAdapter().getItem(1)).getName());
        type(results, R.id.search_edit, "");
        results.findViewById(R.id.search_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("搜索不能为空", toast());

        shadowOf(search).receiveResult(forResults.intent, 0, null);
        screen.pause().stop().destroy();
        search = Robolectric.buildActivity(MainAgentSearchActivity.class, toSearch).setup().get();
        ListView history = (ListView) search.findViewById(R.id.mListView);
        assertEquals(2, rows(history));
        history.getAdapter().getView(0, null, history).findViewById(R.id.iv_close).performClick();
        assertEquals(1, rows(history));
        assertEquals("李明", history.getAdapter().getItem(0));
        click(search, R.id.bt_clearn);
        assertEquals(0, rows(history));
        assertTrue(!search.findViewById(R.id.historical_records).isShown());
    }

    @Test
    public void filter() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_subscribe);
        SubscribeFilterActivity filter = next(main, SubscribeFilterActivity.class);
        click(filter, R.id.btn_subscribe);
        assertEquals("请选择筛选条件", toast());
        until(() -> {
            click(filter, R.id.subscribe_service);
            return ShadowDialog.getLatestDialog() != null;
        });
        pick(0, 0);
        assertEquals("专利", text(filter, R.id.subscribe_service));
        assertEquals("发明专利", text(filter, R.id.subscribe_business));
        click(filter, R.id.subscribe_category);
        pick(1);
        assertEquals("计算机", text(filter, R.id.subscribe_category));
        click(filter, R.id.btn_subscribe);
        SubscribeFilter2AgentsActivity found = next(filter, SubscribeFilter2AgentsActivity.class);
        ListView list = (ListView) found.findViewById(android.R.id.list);
        until(() -> rows(list) == 1 + 1);
        assertEquals("王建国", ((Agent) list.getAdapter().getItem(1)).getName());

        click(filter, R.id.subscribe_business);
        pick(1, 0);
        assertEquals("商标", text(filter, R.id.subscribe_service));
        assertTrue(!filter.findViewById(R.id.linear_category).isShown());
        click(filter, R.id.btn_subscribe);
        Intent byCategory = shadowOf(filter).getNextStartedActivity();
        assertEquals(21, byCategory.getIntExtra("cateogoryId", 0));
        found = Robolectric.buildActivity(SubscribeFilter2AgentsActivity.class, byCategory.putExtra("serviceArea", "")).setup().get();
        ListView all = (ListView) found.findViewById(android.R.id.list);
        until(() -> rows(all) == 1 + 4);
        all.setSelection(4);
        until(() -> all.getLastVisiblePosition() == 4);
        pull(found.findViewById(R.id.listview), false);
        until(() -> rows(all) == 1 + 5);
        type(found, R.id.search_edit, "赵");
        found.findViewById(R.id.search_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        until(() -> rows(all) == 1 + 1);
        assertEquals("赵磊", ((Agent) all.getAdapter().getItem(1)).getName());
    }

    @Test
    public void agentTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_agent);
        ListView agents = (ListView) main.findViewById(R.id.agent_listview);
        until(() -> rows(agents) == 8);
        agents.performItemClick(agents.getChildAt(2), 2, 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AgentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("agentId", 0));
        assertEquals("张丽华", ((Agent) opened.getSerializableExtra("mAgent")).getName());
    }
}
