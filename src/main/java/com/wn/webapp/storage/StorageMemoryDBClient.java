package com.wn.webapp.storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StorageMemoryDBClient extends StorageDBClient {

    /**
     * At most one thread on an unbounded queue, so background writes run one at a time in
     * submission order; the idle thread exits after 60 s.
     */
    private ExecutorService dbStorageExecutor = new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                private final AtomicInteger integer = new AtomicInteger();

                public Thread newThread(Runnable r) {
                    return new Thread(r, "JsKitStorageTask#" + integer.getAndIncrement());
                }
            }, new ThreadPoolExecutor.DiscardPolicy());

    StorageMemeryCache cache = new StorageMemeryCache(64);


    StorageMemoryDBClient(JsKitDBInterface dbImpl) {
        super(dbImpl);
    }

    @Override
    public Object getItem(final String key) {
        Object val = cache.getItem(key);
        // A null from the database is cached too, but it reads back as a miss and queries again.
        if (val == null) {
            val = super.getItem(key);
            cache.setItem(key, val);
        }
        return val;

    }


    @Override
    public void setItem(final String key, final Object value, final int expire) {
        // Cache first so a read right after setItem sees the value before the background write has
        // run.
        cache.setItem(key, value);
        dbStorageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StorageMemoryDBClient.super.setItem(key, value, expire);
            }
        });

    }


    @Override
    public void removeExpireItems() {
        dbStorageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StorageMemoryDBClient.super.removeExpireItems();
            }
        });
    }

    @Override
    public int removeItems(String likeKey) {
        // Clears the whole cache because any key may match the pattern; this delete runs
        // synchronously, unlike the others.
        cache.clear();
        return super.removeItems(likeKey);
    }

    @Override
    public void removeItem(final String key) {
        cache.removeItem(key);
        dbStorageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StorageMemoryDBClient.super.removeItem(key);
            }
        });
    }


    @Override
    public void clear() {
        cache.clear();
        dbStorageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StorageMemoryDBClient.super.clear();
            }
        });
    }

}
