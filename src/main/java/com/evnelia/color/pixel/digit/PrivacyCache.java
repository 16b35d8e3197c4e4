/*
 * Holds the state shared by the privacy proxies: one process-wide result map keyed by string, the
 * agreement flag and the time of the last connection-info query. Map reads and writes lock on the
 * class object, and the flags are volatile, so a change made on one thread is seen by the others.
 */
package com.evnelia.color.pixel.digit;

import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class PrivacyCache {

    private static final String TAG = "PrivacyCache";
    /**
     * Stores null values too; containsKey is how a stored null is told apart from a missing key.
     */
    private static final HashMap<String, Object> sPrivacyCache = new HashMap<>();

    /**
     * Starts false, so every guarded proxy is turned away until setAgreePrivacy(true) is called.
     */
    private static volatile boolean isAgreePrivacy = false;

    public static volatile long sGetConnectionInfoTime = 0;
    /**
     * In milliseconds: 80 × 1000 = 80,000, i.e. 80 seconds.
     */
    public static final int GET_DURATION = 80 * 1000;

    public static void log(String log) {
        Log.d(TAG, log);
    }

    /**
     * Returns true while agreement is missing, and logs the key that was turned away.
     */
    public static boolean isNotAgreePrivacy(String key) {
        if (isAgreePrivacy) return false;
        Log.d(TAG, "isNotAgreePrivacy false: key=" + key);
        return true;
    }

    public static void setAgreePrivacy(boolean agreePrivacy) {
        isAgreePrivacy = agreePrivacy;
    }

    public static <T> List<T> getListCache(String key) {
        Object value;
        synchronized (PrivacyCache.class) {
            value = sPrivacyCache.get(key);
        }
        // A missing key and a stored null both end in the null return below.
        if (value != null) {
            try {
                Log.d(TAG, "getListCache key=" + key + " value=" + value);
                return (List<T>) value;
            } catch (Exception e) {
                Log.e(TAG, "getListCache: key=" + key + " e=" + e.getMessage());
            }
        }

        Log.d(TAG, "getListCache key=" + key + " return null");
        return null;
    }

    public static <T> T getCache(String key) {
        Object value;
        synchronized (PrivacyCache.class) {
            value = sPrivacyCache.get(key);
        }
        if (value != null) {
            try {
                T cached = (T) value;
                Log.d(TAG, "getCache key=" + key + " value=" + value);
                return cached;
            } catch (Exception e) {
                Log.e(TAG, "getCache: key=" + key + " e=" + e.getMessage());
            }
        }

        Log.d(TAG, "getCache key=" + key + " return null");
        return null;
    }

    /**
     * Overwrites any earlier value for the key and returns the very reference it was given.
     */
    public static <T> T putCache(String key, T value) {
        Log.i(TAG, "putCache key=" + key + " value=" + value);
        synchronized (PrivacyCache.class) {
            sPrivacyCache.put(key, value);
        }
        return value;
    }

    public static boolean containsKey(String key) {
        synchronized (PrivacyCache.class) {
            return sPrivacyCache.containsKey(key);
        }
    }
}
