package com.lanrenia.sdk.storage;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Simple cache manager utility class that stores key-value pairs in memory.
 */
public class MemoryCache {
    /**
     * A ConcurrentHashMap rejects nulls, so put with a null key or value throws
     * NullPointerException, and so does get with a null key.
     */
    private static ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();
    // Deal with multithread
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * Place an object to the memory cache with a key
     */
    public static void put(String key, Object object) {
        // The lock also serialises put and get, though clear does not take it.
        lock.lock();
        try {
            cache.put(key, object);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieve an object from the memory cache
     */
    public static Object get(String key) {
        Object object = null;
        lock.lock();
        try {
            object = cache.get(key);
        } finally {
            lock.unlock();
        }
        return object;
    }

    /**
     * Clear the memory cache
     */
    public static void clear() {
        cache.clear();
    }
}
