/*
 * Base for app tests that run screens under Robolectric against the local AppServer, started
 * before and stopped after each test. Helpers start activities or follow the intent a screen
 * fired, type and click by view id, read toasts and popup windows, and fake pull gestures. Because
 * the server answers asynchronously, until drains the main looper while polling a condition for up
 * to ten seconds. post, register and logIn talk to the server directly over HTTP, and logIn saves
 * the token in the app's preferences so screens start logged in.
 */
package com.pelberio.zhidaitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zhidaitong.server.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens as a user would, against the server stand-in.
 */
public abstract class AppTestCase {

    @Before
    public void startAppServer() throws Exception {
        Start.startServer();
    }

    @After
    public void stopAppServer() {
        AppServer.stop();
    }

    /** Runs the main looper until the condition holds (the app's requests come back). */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms and drains the looper between polls, giving up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more drain and check after the loop, so a condition that turns true at the deadline
        // still passes; otherwise the test fails with timed out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** The screen this one started, checked to be of this class, now started itself. */
    protected static <T extends Activity> T next(Activity from, Class<T> activity) {
        // Takes the next intent off the shadow's queue, so each call sees the next started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so its extras reach the new screen.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Gives the class name for explicit intents, the action for implicit ones, and null when
        // nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its last row, where a pull from the end starts. */
    protected static void scrollToEnd(ListView list) throws InterruptedException {
        int last = list.getAdapter().getCount() - 1;
        list.setSelection(last);
        // Waits because the selection only takes effect at the next layout.
        until(() -> list.getLastVisiblePosition() == last);
    }

    /** A finger pulling the view down (from its start) or up (from its end). */
    protected static void pull(View view, boolean down) {
        long t = SystemClock.uptimeMillis();
        // Starts at the vertical middle and moves 300 px: on an 800 px view, 400 to 700 going
        // down, or 400 to 100 going up.
        float from = view.getHeight() / 2f, to = from + (down ? 300 : -300);
        // The three events share down time t and arrive at t, t+50 and t+100 at x 10.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A view of the newest popup window holding this id. */
    protected static View popup(int id) throws Exception {
        // Reads WindowManagerGlobal's private mViews, the root view of every window; it is
        // searched from the end so the newest window wins.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = ((View) roots.get(i)).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no popup holds the view");
    }

    protected static JSONObject post(String path, String token) {
        try {
            // The token travels as a request header; the whole reply is read as UTF-8 and parsed
            // as one JSON object.
            HttpURLConnection connection = (HttpURLConnection) new URL(App.getUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("token", token);
            InputStream in = connection.getInputStream();
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An account made through the server's own register requests. */
    protected static void register(String phone, String pwd) throws Exception {
        post("person/sentsms.json?phone=" + phone, "");
        // Must follow sentsms, since the code read from AppServer.smsCode exists only after it was
        // sent.
        post("person/reguser.json?phone=" + phone + "&pwd=" + pwd + "&randomcode=" + AppServer.smsCode(phone), "");
    }

    /** Registers and logs in through the server, keeping the login where LoginActivity keeps it. */
    protected static String logIn(String phone) throws Exception {
        register(phone, "secret1");
        String token = post("person/login.json?name=" + phone + "&pwd=secret1", "").getJSONObject("object").getString("token");
        SharedPreferences.Editor editor = App.getPreferences().edit();
        // commit writes synchronously, so a screen started next reads the login.
        editor.putString("account", phone).putString("token", token).putString("isLogin", "yes").commit();
        return token;
    }
}
