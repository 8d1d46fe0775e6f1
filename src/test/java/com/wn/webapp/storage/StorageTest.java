/*
 * Tests Storage and its cached client, StorageMemoryDBClient, under Robolectric. The first test
 * writes values with lifetimes of 0, null and one second, then reads them and finds them by %
 * patterns. It then waits past the expiry and removes and clears items through a Storage whose
 * client must be StorageDBClient. The second test queues a 300 ms task on the cached client's
 * write executor before a remove or removeItems. That checks that reads and deletes still see
 * writes queued ahead of them.
 */
package com.wn.webapp.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void keepsFindsExpiresAndRemovesValuesThroughTheProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Storage storage = new Storage(context, "demo");
        // dbClient is read directly; this test needs StorageDBClient rather than the cached
        // client.
        assertEquals(StorageDBClient.class, storage.dbClient.getClass());
        storage.setItem("user.name", "张三", 0);
        storage.setItem("user.age", 30, null);
        // A lifetime of 1 runs out before the 2.1 s sleep below ends, while the items set with 0
        // and null are expected to remain.
        storage.setItem("token", "t", 1);
        assertEquals("张三", storage.getItem("user.name"));
        assertEquals(Integer.valueOf(30), storage.getItem("user.age"));
        assertEquals("none", storage.getItem("missing", "none"));
        // Both user. keys match user.%, and token does not.
        assertEquals(2, storage.findItems("user.%").length());

        Thread.sleep(2100);
        storage = new Storage(context, "demo");
        assertNull(storage.getItem("token"));
        assertEquals("张三", storage.getItem("user.name"));

        storage.removeItem("user.age");
        assertNull(storage.getItem("user.age"));
        // After user.age was removed, only user.name is left under user.%, so one row goes.
        assertEquals(1, storage.removeItems("user.%"));
        storage.setItem("a", 1, 0);
        storage.clear();
        assertEquals(0, storage.findItems("%").length());
    }

    /** Keeps the client's write thread busy for a while, as a slow earlier write would. */
    private static void busy(StorageMemoryDBClient client) throws Exception {
        Field executor = StorageMemoryDBClient.class.getDeclaredField("dbStorageExecutor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(client)).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Test
    public void theCachedClientReadsAndDeletesAfterItsQueuedWrites() throws Exception {
        StorageMemoryDBClient client = new StorageMemoryDBClient(new StorageDBHelper(RuntimeEnvironment.getApplication(), "cached"));
        client.setItem("a", 1, 0);
        // findItems is polled until the first write shows up, so the task queued by busy is the
        // only work ahead of removeItem.
        while (client.findItems("a").length() == 0) {
            Thread.sleep(10);
        }
        busy(client);
        // removeItem is queued behind the 300 ms task, yet getItem straight after must already
        // return null rather than the old value.
        client.removeItem("a");
        assertNull(client.getItem("a"));

        busy(client);
        client.setItem("b", 2, 0);
        // b was set behind a busy executor; removeItems must still count it, giving 1.
        assertEquals(1, client.removeItems("b%"));
        assertNull(client.getItem("b"));
    }
}
