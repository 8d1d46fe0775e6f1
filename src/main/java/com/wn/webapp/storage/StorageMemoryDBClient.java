package com.wn.webapp.storage;

import java.util.concurrent.Callable;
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
        // The database is read after the queued writes, so a value just removed is not read back.
        if (val == null) {
            val = await(new Callable<Object>() {
                @Override
                public Object call() {
                    return StorageMemoryDBClient.super.getItem(key);
                }
            });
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
    public int removeItems(final String likeKey) {
        // Clears the whole cache because any key may match the pattern; this delete runs after the
        // queued writes, and the caller waits for its count.
        cache.clear();
        return await(new Callable<Integer>() {
            @Override
            public Integer call() {
                return StorageMemoryDBClient.super.removeItems(likeKey);
            }
        });
    }

    /** Runs the task on the write thread, after the writes queued before it, and waits for it. */
    private <T> T await(Callable<T> task) {
        try {
            return dbStorageExecutor.submit(task).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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
