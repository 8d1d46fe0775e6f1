package com.wn.webapp.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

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
        assertEquals(StorageDBClient.class, storage.dbClient.getClass());
        storage.setItem("user.name", "张三", 0);
        storage.setItem("user.age", 30, null);
        storage.setItem("token", "t", 1);
        assertEquals("张三", storage.getItem("user.name"));
        assertEquals(Integer.valueOf(30), storage.getItem("user.age"));
        assertEquals("none", storage.getItem("missing", "none"));
        assertEquals(2, storage.findItems("user.%").length());

        Thread.sleep(2100);
        storage = new Storage(context, "demo");
        assertNull(storage.getItem("token"));
        assertEquals("张三", storage.getItem("user.name"));

        storage.removeItem("user.age");
        assertNull(storage.getItem("user.age"));
        assertEquals(1, storage.removeItems("user.%"));
        storage.setItem("a", 1, 0);
        storage.clear();
        assertEquals(0, storage.findItems("%").length());
    }
}
