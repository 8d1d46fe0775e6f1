/*
 * Drives the account-side screens end to end under Robolectric against the in-process AppServer.
 * The flows covered are logging in, registering, editing the nickname and avatar, feedback,
 * favourites, the order list, the order tools, web pages and the login gate on the personal
 * entries. Each test builds real activities, acts on their views through helpers inherited from
 * AppTestCase, and checks both what the screen shows and what the server recorded. Tests that need
 * a signed-in user call logIn with a phone number no other test uses. Toasts from local validation
 * are asserted at once, while results that come from a server reply are awaited through until.
 */
package com.pelberio.zhidaitong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.AppTestCase;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.server.AppServer;
import com.pelberio.zhidaitong.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestCase {

    @Test
    public void logIn() throws Exception {
        // The account is created first so the wrong-password and success cases below have a user
        // to match. The first two clicks fail validation, on an empty account and then on a phone
        // number too short to be valid, and their toasts are asserted immediately.
        register("13900000001", "secret1");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_button);
        assertEquals("账号不能为空", toast());
        type(login, R.id.et_phone, "12345");
        type(login, R.id.et_password, "x");
        click(login, R.id.login_button);
        assertEquals("手机号码错误", toast());

        type(login, R.id.et_phone, "13900000001");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.login_button);
        // A wrong password is only known from the server's reply, so that toast is awaited, and
        // the app must still report being logged out.
        until(() -> "密码错误".equals(toast()));
        assertFalse(App.getApp().isLogin());

        type(login, R.id.et_password, "secret1");
        click(login, R.id.login_button);
        until(() -> "登录成功".equals(toast()));
        assertTrue(App.getApp().isLogin());
        // After a successful login the session token is kept in preferences, but the password is
        // not.
        assertFalse(App.getPreferences().getString("token", "").isEmpty());
        assertFalse(App.getPreferences().contains("password"));
        // The signed-in phone number then shows on the personal tab of the main screen.
        MainActivity main = next(login, MainActivity.class);
        click(main, R.id.main_mine);
        assertEquals("13900000001", text(main, R.id.mine_account));
    }

    @Test
    public void register() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.register_annotation);
        assertEquals(UserAgreementActivity.class.getName(), started(register));
        type(register, R.id.et_phone, "13900000002");
        click(register, R.id.random_code);
        // Requesting a code waits for two things: the server must hold an SMS code for this
        // number, and the button must switch to its resend label, which shows that the countdown
        // has started.
        until(() -> AppServer.smsCode("13900000002") != null && text(register, R.id.random_code).startsWith("重新发送"));

        // The attempt that follows is expected to be rejected as a wrong code, not accepted.
        type(register, R.id.et_verification_code, "000000");
        click(register, R.id.register_next_button);
        RegisterPwdActivity pwd = next(register, RegisterPwdActivity.class);
        type(pwd, R.id.et_password, "abc123");
        type(pwd, R.id.et_password_confirm, "abc124");
        click(pwd, R.id.register_confirm);
        // Mismatched passwords are caught on the screen itself: only the confirmation field is
        // cleared, and the button keeps its label.
        assertEquals("两次密码输入不一致", toast());
        assertEquals("", text(pwd, R.id.et_password_confirm));
        assertEquals("完成注册", text(pwd, R.id.register_confirm));
        type(pwd, R.id.et_password_confirm, "abc123");
        click(pwd, R.id.register_confirm);
        until(() -> "验证码错误".equals(toast()));

        // A fresh password screen is built directly with the code the server actually sent, so the
        // confirm click should succeed this time.
        pwd = passwordScreen("13900000002", AppServer.smsCode("13900000002"));
        click(pwd, R.id.register_confirm);
        // Successful registration starts another activity. The login screen that opens comes
        // prefilled with the new phone number and an empty password.
        until(() -> shadowOf(App.getApp()).peekNextStartedActivity() != null);
        LoginActivity login = next(pwd, LoginActivity.class);
        assertEquals("13900000002", text(login, R.id.et_phone));
        assertEquals("", text(login, R.id.et_password));
        type(login, R.id.et_password, "abc123");
        click(login, R.id.login_button);
        until(() -> "登录成功".equals(toast()));

        // Asking for a new code and registering the same number a second time must be refused,
        // because the user already exists.
        post("person/sentsms.json?phone=13900000002", "");
        pwd = passwordScreen("13900000002", AppServer.smsCode("13900000002"));
        click(pwd, R.id.register_confirm);
        until(() -> "用户已存在".equals(toast()));
    }

    /**
     * Opens the password step with the account and code as intent extras. Both password fields get
     * the same value, so a confirm click passes the local match check.
     */
    private static RegisterPwdActivity passwordScreen(String phone, String code) {
        Intent intent = new Intent(App.getApp(), RegisterPwdActivity.class).putExtra("account", phone).putExtra("code", code);
        RegisterPwdActivity pwd = Robolectric.buildActivity(RegisterPwdActivity.class, intent).setup().get();
        type(pwd, R.id.et_password, "abc123");
        type(pwd, R.id.et_password_confirm, "abc123");
        return pwd;
    }

    @Test
    public void account() throws Exception {
        logIn("13900000003");
        MyAccountActivity account = start(MyAccountActivity.class);
        click(account, R.id.nickname);
        // The nickname editor is started for a result. The test builds the editor from that intent
        // and later replays RESULT_OK to the account screen.
        ShadowActivity.IntentForResult forNickname = shadowOf(account).getNextStartedActivityForResult();
        MyNickNameActivity nickname = Robolectric.buildActivity(MyNickNameActivity.class, forNickname.intent).setup().get();
        type(nickname, R.id.nickname, "小王");
        click(nickname, R.id.iv_right);
        until(() -> "提交成功".equals(toast()));
        // The server copy of the user is checked before the result is delivered, so the refresh of
        // the label is tested separately.
        assertEquals("小王", AppServer.user("13900000003").get("nickName").getAsString());
        shadowOf(account).receiveResult(forNickname.intent, Activity.RESULT_OK, null);
        assertEquals("小王", text(account, R.id.nickname));

        click(account, R.id.rv_arrow_right);
        // Choosing a photo must launch a pick intent. Returning a content URI makes the screen
        // request a crop next, and that crop's result carries a 150 by 150 bitmap in the data
        // extra.
        popup(R.id.select_from_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        Bitmap picked = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        until(() -> "上传头像成功".equals(toast()));
        // After the upload, the picture is available through CommonUtil and the server stores a
        // head image path ending in upload/0.jpg.
        assertNotNull(CommonUtil.getHeadPortrait());
        assertTrue(AppServer.user("13900000003").get("headImg").getAsString().endsWith("upload/0.jpg"));

        // Logging out asks for confirmation. Pressing the dialog's positive button clears the
        // login and returns to the main screen, whose personal tab then shows the sign-in
        // placeholder.
        click(account, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !App.getApp().isLogin());
        MainActivity main = next(account, MainActivity.class);
        click(main, R.id.main_mine);
        assertEquals("登录/注册", text(main, R.id.mine_account));
    }

    @Test
    public void feedback() throws Exception {
        logIn("13900000004");
        MyOpinionActivity opinion = start(MyOpinionActivity.class);
        click(opinion, R.id.iv_right);
        assertEquals("请填写您的意见和建议", toast());
        // Builds exactly 500 characters by replacing each zero char of a 500-slot array, which
        // reaches the limit the counter shows as 500/500.
        EditText text = (EditText) opinion.findViewById(R.id.mine_opinion);
        text.setText(new String(new char[500]).replace('\0', '好'));
        assertEquals("500/500", text(opinion, R.id.et_count));
        text.setSelection(500);
        // Inserting a 501st character at the end is refused: the length stays 500 and a limit
        // warning is toasted.
        text.getText().insert(500, "多");
        assertEquals(500, text.length());
        assertEquals("你输入的字数已经超过了限制！", toast());

        // The stored remarks show that the space is stripped before submission. The screen
        // finishes after success.
        text.setText("服务 很好");
        click(opinion, R.id.iv_right);
        until(() -> "提交成功".equals(toast()));
        assertEquals("服务很好", AppServer.feedback().get(0).get("remarks").getAsString());
        assertTrue(opinion.isFinishing());
    }

    @Test
    public void favourites() throws Exception {
        // One favourite is added through the detail page's button, and five more, agents 2 to 6,
        // go straight through the API, for six in all.
        String token = logIn("13900000005");
        AgentDetailActivity detail = agentPage(1);
        click(detail, R.id.iv_collection);
        until(() -> post("person/myagentcollection.json?page=1", token).optJSONObject("object").optJSONArray("dtolist").length() == 1);
        for (int id = 2; id <= 6; id++) {
            post("person/operateagentcollection.json?agentId=" + id, token);
        }

        MyCollectionActivity collection = start(MyCollectionActivity.class);
        ListView list = (ListView) collection.findViewById(android.R.id.list);
        // The adapter reports one more entry than there are data rows, and position 0 is skipped
        // throughout, so 1 + 5 means a first page of five favourites. Pulling up after scrolling
        // to the end loads the sixth.
        until(() -> list.getAdapter().getCount() == 1 + 5);
        scrollToEnd(list);
        pull(collection.findViewById(R.id.listview), false);
        until(() -> list.getAdapter().getCount() == 1 + 6);
        // Position 1 is the first data row. It opens the detail page for agent 1, already marked
        // as collected.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent opened = shadowOf(collection).getNextStartedActivity();
        assertEquals(AgentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("agentId", 0));
        assertTrue(opened.getBooleanExtra("iscollected", false));
    }

    /**
     * Builds an agent detail screen for the given id. It is not collected, its from extra is
     * main_fragment, and its Agent carries only the id. AgentJobsTest reuses it.
     */
    static AgentDetailActivity agentPage(int agentId) {
        Agent agent = new Agent();
        agent.setId(agentId);
        Intent intent = new Intent(App.getApp(), AgentDetailActivity.class).putExtra("agentId", agentId)
                .putExtra("iscollected", false).putExtra("mAgent", agent).putExtra("from", "main_fragment");
        return Robolectric.buildActivity(AgentDetailActivity.class, intent).setup().get();
    }

    @Test
    public void orders() throws Exception {
        String token = logIn("13900000006");
        // Three purchases create orders 1, 2 and 3 in that sequence. The first two are then moved
        // to states -3 and -2, which leaves order 3 unpaid.
        post("product/buyserviceapp.json?agentId=3&contactId=1&productId=301", token);
        post("product/buyserviceapp.json?agentId=3&contactId=1&productId=302", token);
        post("product/buyserviceapp.json?agentId=2&contactId=1&productId=201", token);
        AppServer.setOrderState(1, -3);
        AppServer.setOrderState(2, -2);

        MyOrdersActivity orders = start(MyOrdersActivity.class);
        ListView list = (ListView) orders.findViewById(android.R.id.list);
        until(() -> list.getAdapter().getCount() == 1 + 3);
        // Rows are looked up by project name rather than by position, so the checks do not depend
        // on list order.
        View unpaid = row(list, "商标注册"), deleted = row(list, "作品著作权登记"), refunded = row(list, "软件著作权登记");
        assertEquals("未付款", ((TextView) unpaid.findViewById(R.id.order_state)).getText().toString());
        assertEquals("无效(已删除)", ((TextView) deleted.findViewById(R.id.order_state)).getText().toString());
        assertEquals("退款完成", ((TextView) refunded.findViewById(R.id.order_state)).getText().toString());
        // Only the unpaid row shows a total with a pay button; the deleted and refunded rows hide
        // it.
        assertEquals("合计：¥1100.00", ((TextView) unpaid.findViewById(R.id.total_charge)).getText().toString());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pay_immediate).getVisibility());
        assertEquals(View.GONE, deleted.findViewById(R.id.pay_immediate).getVisibility());
        assertEquals(View.GONE, refunded.findViewById(R.id.pay_immediate).getVisibility());
        // Rebinding the unpaid row's view to a deleted order must hide the pay button again, which
        // checks view recycling. The unpaid row is rebuilt afterwards because its old view now
        // shows another order.
        View reused = list.getAdapter().getView(indexOf(list, "作品著作权登记"), unpaid, list);
        assertEquals(View.GONE, reused.findViewById(R.id.pay_immediate).getVisibility());
        unpaid = row(list, "商标注册");

        // Paying opens the payment screen with the order id and total passed as strings.
        unpaid.findViewById(R.id.pay_immediate).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(AgentOrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3", pay.getStringExtra("orderId"));
        assertEquals("1100.00", pay.getStringExtra("totalFee"));

        // Eleven orders make three pages; a second pull before the first one's reply adds nothing.
        for (int i = 0; i < 8; i++) {
            post("product/buyserviceapp.json?agentId=1&contactId=1&productId=101", token);
        }
        MyOrdersActivity more = start(MyOrdersActivity.class);
        ListView pages = (ListView) more.findViewById(android.R.id.list);
        until(() -> pages.getAdapter().getCount() == 1 + 5);
        scrollToEnd(pages);
        pull(more.findViewById(R.id.listview), false);
        pull(more.findViewById(R.id.listview), false);
        until(() -> pages.getAdapter().getCount() >= 1 + 10);
        // The pause lets any reply to the second pull arrive before the exact count is checked.
        // With 3 + 8 = 11 orders at five per page, the loads give 5, 10 and then 11, so 1 + 10
        // means exactly one extra page was added.
        com.pelberio.zhidaitong.Start.runLooper(300);
        assertEquals(1 + 10, pages.getAdapter().getCount());
    }

    /**
     * Builds a fresh row view, with no recycled view, for the order whose project text ends with
     * the given name.
     */
    private static View row(ListView list, String project) {
        return list.getAdapter().getView(indexOf(list, project), null, list);
    }

    /**
     * Scans from position 1 to skip the extra entry at 0, builds each row and compares the end of
     * its project text. If nothing matches, it fails the test with the name as the message.
     */
    private static int indexOf(ListView list, String project) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.reservation_project)).getText().toString().endsWith(project)) {
                return i;
            }
        }
        throw new AssertionError(project);
    }

    @Test
    public void orderTools() throws Exception {
        // Runs signed out: the after-sale and refund-process entries on the tool tab need no
        // login.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tool);
        click(main, R.id.order_aftersale);
        OrderAfterSaleActivity afterSale = next(main, OrderAfterSaleActivity.class);
        click(afterSale, R.id.reason_unsatisfied);
        TextView reason = (TextView) afterSale.findViewById(R.id.reason_unsatisfied);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which becomes the tick once
        // the reason is chosen.
        assertEquals(R.drawable.pay_tick, shadowOf(reason.getCompoundDrawables()[2]).getCreatedFromResId());

        click(main, R.id.order_refundprocess);
        OrderRefundProcessActivity refund = next(main, OrderRefundProcessActivity.class);
        click(refund, R.id.iv_right);
        // The dial option of the contact popup sends a direct call intent to a fixed service
        // number.
        popup(R.id.mine_about_us_dial).performClick();
        Intent dial = shadowOf(refund).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13000000000", dial.getDataString());
    }

    @Test
    public void aboutAndWebPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_mine);
        click(main, R.id.mine_about_us);
        MyAboutUsActivity about = next(main, MyAboutUsActivity.class);
        click(about, R.id.about_us_contact);
        popup(R.id.mine_about_us_dial).performClick();
        // The about page dials the number held in the service_phone string resource.
        assertEquals("tel:" + about.getString(R.string.service_phone), shadowOf(about).getNextStartedActivity().getDataString());

        click(main, R.id.mine_employment_agent);
        WebViewActivity page = next(main, WebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(App.getUrl() + "page/employment.html", url);
        // Opens a real connection to the loaded URL to confirm that the test server serves the
        // page with status 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());

        click(main, R.id.main_main);
        click(main, R.id.homepage_employment_agent);
        page = next(main, WebViewActivity.class);
        // The home page entry loads the same page as the personal-tab entry.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void entriesBehindTheLoginCheck() throws Exception {
        // For a signed-out user, the four personal entries and the order-list entry on the tool
        // tab each open the login screen.
        int[] entries = {R.id.mine_fragment_info, R.id.mine_order, R.id.mine_collection, R.id.mine_opinion};
        MainActivity main = start(MainActivity.class);
        for (int entry : entries) {
            click(main, entry);
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        click(main, R.id.order_my_orders);
        assertEquals(LoginActivity.class.getName(), started(main));

        logIn("13900000007");
        main = start(MainActivity.class);
        // After login the same entries open their own screens. The screens array matches the
        // entries array by index.
        Class<?>[] screens = {MyAccountActivity.class, MyOrdersActivity.class, MyCollectionActivity.class, MyOpinionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), started(main));
        }
        click(main, R.id.order_my_orders);
        assertEquals(MyOrdersActivity.class.getName(), started(main));
    }
}
