/*
 * Runs ExecBase requests against a local JDK HttpServer and records what reaches the callbacks.
 * The server answers /hello with 200 and the method name followed by ok, and any other path with
 * 404 and a fixed text. Each Fetch appends its hooks' output to events and its OnEnd flag to ends.
 * waitForEnds drives Robolectric's main looper until the expected number of OnEnd calls arrives.
 * One test checks the flags and their order for GET, POST and a 404; the other checks that a
 * cancelled request ends without OnEnd.
 */
package com.wn.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wn.exception.HttpException;
import com.wn.http.client.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExecBaseTest {

    private HttpServer server;
    private String base;
    /**
     * Flags handed to OnEnd, one per finished request, in arrival order.
     */
    private final List<Integer> ends = new ArrayList<Integer>();
    private final List<String> events = new ArrayList<String>();

    /** A caller's request: the flag is the status code, negative on failure. */
    private class Fetch extends ExecBase {
        Fetch() {
            // The test expects OnEnd to receive whatever OnSuccess or OnFailure returned: 200 on
            // success and -404 for the missing page.
            super(Robolectric.buildActivity(Activity.class).get(), new IExecCallBack() {
                @Override
                public void OnEnd(int flag) {
                    ends.add(flag);
                }
            });
        }

        void send(HttpRequest.HttpMethod method, String path) {
            Connecthttp(method, new RequestParams(), base + path);
        }

        public void OnCreate() {
        }

        public void OnStart() {
            events.add("start");
        }

        public int OnSuccess(ResponseInfo<String> responseInfo) {
            events.add(responseInfo.result);
            return responseInfo.statusCode;
        }

        public int OnFailure(HttpException error, String msg) {
            events.add(msg);
            // Negated so that failures stand apart from status codes; a 404 is expected to arrive
            // in ends as -404.
            return -error.getExceptionCode();
        }

        public void OnCancelled() {
            events.add("cancelled");
        }

        public void OnLoading(long total, long current, boolean isUploading) {
        }

        public void OnCancle() {
            events.add("cancel");
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/hello");
            byte[] body = (found ? exchange.getRequestMethod() + " ok" : "no such page").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            // Closing the body stream completes the exchange; without it, the client would keep
            // waiting for the response to end.
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void waitForEnds(int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the count is asserted anyway.
        // Each round idles the main looper so that callbacks posted to it run, then sleeps to give
        // the request thread time.
        for (int i = 0; i < 500 && ends.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, ends.size());
    }

    @Test
    public void getPostAndFailureReachOnEnd() throws Exception {
        new Fetch().send(HttpRequest.HttpMethod.GET, "/hello");
        // Each request is awaited before the next one starts, so the events list has a fixed
        // order.
        waitForEnds(1);
        new Fetch().send(HttpRequest.HttpMethod.POST, "/hello");
        waitForEnds(2);
        new Fetch().send(HttpRequest.HttpMethod.GET, "/missing");
        waitForEnds(3);
        assertEquals(List.of(200, 200, -404), ends);
        assertEquals(List.of("start", "GET ok", "start", "POST ok", "start", "no such page"), events);
    }

    @Test
    public void aCancelledRequestEndsWithoutOnEnd() throws Exception {
        Fetch fetch = new Fetch();
        fetch.send(HttpRequest.HttpMethod.GET, "/hello");
        fetch.Cancle();
        // The sleep and idle give a late response time to arrive and any posted callback time to
        // run, so an empty ends list means OnEnd was skipped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ends.isEmpty());
        // Only the first two events are checked; anything after them is left unconstrained.
        assertEquals(List.of("cancel", "cancelled"), events.subList(0, 2));
    }
}
