/*
 * Intercepts privacy-sensitive Android and java.net calls at their call sites and routes them
 * through PrivacyCache, which holds one shared result map and the agreement flag. Most proxies
 * follow one path: look up a string key and return a stored non-null value. Otherwise they return
 * an empty default if agreement is missing or the key is already stored (the system answered
 * null); only then do they run the real call through Origin.call() and store its result. The
 * connection-info proxy uses a time limit instead of the stored-null check. The package-list and
 * location-update proxies never reach the system at all.
 */
package com.evnelia.color.pixel.digit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationListener;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.telephony.CellInfo;

import androidx.annotation.NonNull;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import me.ele.lancet.base.Origin;
import me.ele.lancet.base.Scope;
import me.ele.lancet.base.This;
import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Lancet proxies for privacy-sensitive system calls. Each call is blocked until the user
 * agrees to the privacy policy, and its first result is cached apart for each argument or interface,
 * so the system is queried at most once for each.
 */
public class PrivacyAop {
    /**
     * Keys carry no instance part, so one stored answer serves every ActivityManager, and likewise
     * for each other target class below.
     */
    @Proxy("getRunningAppProcesses")
    @TargetClass(value = "android.app.ActivityManager", scope = Scope.SELF)
    public List<ActivityManager.RunningAppProcessInfo>getRunningAppProcesses()
    {
        String key = "getRunningAppProcesses";
        // getListCache gives null both when the key is absent and when null was stored, so this
        // check alone cannot tell those cases apart.
        List<ActivityManager.RunningAppProcessInfo> ret = PrivacyCache.getListCache(key);
        if (ret != null) {
            return ret;
        }

        // a stored key means the original call already happened (and returned null)
        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return Collections.emptyList();
        }

        // Reached only after agreement and on the first unanswered call. Once a value is stored,
        // it keeps being returned even if agreement is later set back to false, because the cache
        // lookup runs before the agreement check.
        ret = (List<ActivityManager.RunningAppProcessInfo>) Origin.call();
        // putCache stores and returns the same reference, including null, so a null answer sends
        // later calls to the empty-list branch above.
        return PrivacyCache.putCache(key, ret);
    }

    @Proxy("getRecentTasks")
    @TargetClass(value = "android.app.ActivityManager", scope = Scope.SELF)
    public List<ActivityManager.RecentTaskInfo>getRecentTasks(int maxNum, int flags)
    {
        // Both arguments go into the key, e.g. maxNum 5 and flags 0 give getRecentTasks_5_0, so
        // each argument pair is queried on its own.
        String key = "getRecentTasks_" + maxNum + "_" + flags;
        List<ActivityManager.RecentTaskInfo> ret = PrivacyCache.getListCache(key);
        if (ret != null) {
            return ret;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return Collections.emptyList();
        }

        ret = (List<ActivityManager.RecentTaskInfo>) Origin.call();
        return PrivacyCache.putCache(key, ret);
    }

    @Proxy("getRunningTasks")
    @TargetClass(value = "android.app.ActivityManager", scope = Scope.SELF)
    public List<ActivityManager.RunningTaskInfo>getRunningTasks(int maxNum)
    {
        // e.g. maxNum 10 gives getRunningTasks_10; a different maxNum misses and queries again.
        String key = "getRunningTasks_" + maxNum;
        List<ActivityManager.RunningTaskInfo> ret = PrivacyCache.getListCache(key);
        if (ret != null) {
            return ret;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return Collections.emptyList();
        }

        ret = (List<ActivityManager.RunningTaskInfo>) Origin.call();
        return PrivacyCache.putCache(key, ret);
    }

    @Proxy("getAllCellInfo")
    @TargetClass(value = "android.telephony.TelephonyManager", scope = Scope.SELF)
    public List<CellInfo> getAllCellInfo() {
        String key = "getAllCellInfo";
        List<CellInfo> ret = PrivacyCache.getListCache(key);
        if (ret != null) {
            return ret;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return Collections.emptyList();
        }

        ret = (List<CellInfo>) Origin.call();
        return PrivacyCache.putCache(key, ret);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getDeviceId")
    @TargetClass(value = "android.telephony.TelephonyManager", scope = Scope.SELF)
    public String getDeviceId() {
        // String proxies read through getCache, and a blocked or stored-null lookup answers with
        // an empty string rather than null.
        String key = "getDeviceId";
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    /**
     * This proxies the same system method as getDeviceId but uses its own key, so the overload
     * with a slot argument is cached apart from the one without, and each slot apart from the others.
     * getImei2 and getSubscriberId2 follow the same pattern.
     */
    @SuppressLint("MissingPermission")
    @Proxy("getDeviceId")
    @TargetClass(value = "android.telephony.TelephonyManager", scope = Scope.SELF)
    public String getDeviceId2(int slotId) {
        String key = "getDeviceId2_" + slotId;
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getImei")
    @TargetClass(value = "android.telephony.TelephonyManager", scope = Scope.SELF)
    public String getImei() {
        String key = "getImei";
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getImei")
    @TargetClass(value = "android.telephony.TelephonyManager", scope = Scope.SELF)
    public String getImei2(int slotId) {
        String key = "getImei2_" + slotId;
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getSimSerialNumber")
    @TargetClass(value = "android.telephony.TelephonyManager", scope = Scope.SELF)
    public String getSimSerialNumber() {
        String key = "getSimSerialNumber";
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getSSID")
    @TargetClass(value = "android.net.wifi.WifiInfo", scope = Scope.SELF)
    public String getSSID() {
        // With no instance in the key, the SSID stored from the first WifiInfo is returned for
        // every later WifiInfo, whichever network it describes.
        String key = "getSSID";
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getBSSID")
    @TargetClass(value = "android.net.wifi.WifiInfo", scope = Scope.SELF)
    public String getBSSID() {
        String key = "getBSSID";
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @Proxy("getMacAddress")
    @TargetClass(value = "android.net.wifi.WifiInfo", scope = Scope.SELF)
    public String getMacAddress() {
        String key = "getMacAddress";
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @Proxy("getHardwareAddress")
    @TargetClass(value = "java.net.NetworkInterface", scope = Scope.SELF)
    public byte[] getHardwareAddress() throws SocketException {
        // This.get() is the NetworkInterface the caller invoked on, and its name goes into the
        // key, e.g. wlan0 gives getHardwareAddress_wlan0, so each interface is cached apart.
        String key = "getHardwareAddress_" + ((NetworkInterface) This.get()).getName();
        byte[] cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            // A fresh empty array on each blocked call, unlike the single stored array handed out
            // after a successful query.
            return new byte[0];
        }

        byte[] value = (byte[]) Origin.call();
        // The stored array is returned as is, so every later caller for this interface gets this
        // same instance.
        // Writing into it changes what they all see.
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getSubscriberId")
    @TargetClass(value = "android.telephony.TelephonyManager", scope = Scope.SELF)
    public String getSubscriberId() {
        String key = "getSubscriberId";
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getSubscriberId")
    @TargetClass(value = "android.telephony.TelephonyManager", scope = Scope.SELF)
    public String getSubscriberId2(int subId) {
        String key = "getSubscriberId2_" + subId;
        String cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return "";
        }

        String value = (String) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("HardwareIds")
    @Proxy("getString")
    @TargetClass(value = "android.provider.Settings$System", scope = Scope.SELF)
    public static String getString(ContentResolver resolver, String name) {
        // Only the android_id setting is guarded, matched ignoring case. Any other name runs the
        // real Settings.System lookup at once, with no agreement check and no caching.
        if ("android_id".equalsIgnoreCase(name)) {
            String key = "ANDROID_ID";
            String cache = PrivacyCache.getCache(key);
            if (cache != null) {
                return cache;
            }

            if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
                return "";
            }

            String value = (String) Origin.call();
            return PrivacyCache.putCache(key, value);
        }
        return (String) Origin.call();
    }

    @SuppressLint("HardwareIds")
    @Proxy("getString")
    @TargetClass(value = "android.provider.Settings$Secure", scope = Scope.SELF)
    public static String getString2(ContentResolver resolver, String name) {
        if ("android_id".equalsIgnoreCase(name)) {
            // A key distinct from the Settings.System proxy, so the Secure and System answers are
            // stored apart.
            String key = "ANDROID_ID2";
            String cache = PrivacyCache.getCache(key);
            if (cache != null) {
                return cache;
            }

            if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
                return "";
            }

            String value = (String) Origin.call();
            return PrivacyCache.putCache(key, value);
        }
        return (String) Origin.call();
    }

    @Proxy("getSensorList")
    @TargetClass(value = "android.hardware.SensorManager", scope = Scope.SELF)
    public List<Sensor> getSensorList(int type) {
        // One entry for each sensor type value passed in.
        String key = "getSensorList_" + type;
        List<Sensor> ret = PrivacyCache.getListCache(key);
        if (ret != null) {
            return ret;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return Collections.emptyList();
        }

        ret = (List<Sensor>) Origin.call();
        return PrivacyCache.putCache(key, ret);
    }

    @Proxy("getScanResults")
    @TargetClass(value = "android.net.wifi.WifiManager", scope = Scope.SELF)
    public List<ScanResult> getScanResults() {
        String key = "getScanResults";
        List<ScanResult> ret = PrivacyCache.getListCache(key);
        if (ret != null) {
            return ret;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return Collections.emptyList();
        }

        ret = (List<ScanResult>) Origin.call();
        return PrivacyCache.putCache(key, ret);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getDhcpInfo")
    @TargetClass(value = "android.net.wifi.WifiManager", scope = Scope.SELF)
    public DhcpInfo getDhcpInfo() {
        String key = "getDhcpInfo";
        DhcpInfo cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            // Unlike the list and string proxies, a blocked or stored-null lookup yields null
            // here, so callers must handle null.
            return null;
        }

        DhcpInfo value = (DhcpInfo) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getConfiguredNetworks")
    @TargetClass(value = "android.net.wifi.WifiManager", scope = Scope.SELF)
    public List<WifiConfiguration> getConfiguredNetworks() {
        String key = "getConfiguredNetworks";
        // Read with getCache rather than getListCache; both return the stored object, or null, in
        // the same way.
        List<WifiConfiguration> cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return Collections.emptyList();
        }

        List<WifiConfiguration> value = (List<WifiConfiguration>) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getConnectionInfo")
    @TargetClass(value = "android.net.wifi.WifiManager", scope = Scope.SELF)
    public WifiInfo getConnectionInfo() {
        String key = "getConnectionInfo";
        WifiInfo cache = PrivacyCache.getCache(key);
        // the cached connection info is refreshed once it is older than GET_DURATION
        if (cache != null && System.currentTimeMillis() - PrivacyCache.sGetConnectionInfoTime < PrivacyCache.GET_DURATION) {
            // Example: if the query started at 10,000 ms, a call at 89,999 ms sees 79,999 < 80,000
            // and gets the cache, while a call at 90,000 ms queries again.
            return cache;
        }

        // There is no containsKey check, so a stored null or a stale entry falls through, and a
        // null answer is queried again on each call after agreement.
        if (PrivacyCache.isNotAgreePrivacy(key)) {
            return null;
        }

        // The time is taken before the real call, so the window counts from when the query
        // started. It is one static shared by every WifiManager.
        PrivacyCache.sGetConnectionInfoTime = System.currentTimeMillis();
        WifiInfo value = (WifiInfo) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @SuppressLint("MissingPermission")
    @Proxy("getLastKnownLocation")
    @TargetClass(value = "android.location.LocationManager", scope = Scope.SELF)
    public Location getLastKnownLocation(String provider) {
        // The provider goes into the key, and a null provider is concatenated as the text null.
        String key = "getLastKnownLocation_" + provider;
        Location cache = PrivacyCache.getCache(key);
        if (cache != null) {
            return cache;
        }

        if (PrivacyCache.isNotAgreePrivacy(key) || PrivacyCache.containsKey(key)) {
            return null;
        }

        Location value = (Location) Origin.call();
        return PrivacyCache.putCache(key, value);
    }

    @TargetClass(value = "android.location.LocationManager", scope = Scope.SELF)
    @SuppressLint("MissingPermission")
    @Proxy("requestLocationUpdates")
    public void requestLocationUpdates(@NonNull String provider, long minTime, float minDistance,
                                @NonNull LocationListener listener) {
        // Only logs: Origin.call() is never run, so no listener is registered with the system
        // whether or not agreement was given.
        PrivacyCache.log("requestLocationUpdates");
    }

    @TargetClass(value = "android.content.pm.PackageManager", scope = Scope.SELF)
    @Proxy("getInstalledPackages")
    public List<PackageInfo> getInstalledPackages(int flags) {
        // Always returns an empty list without querying the system or reading the agreement flag;
        // the three proxies below do the same for their variants.
        PrivacyCache.log("getInstalledPackages");
        return Collections.emptyList();
    }

    @TargetClass(value = "android.content.pm.PackageManager", scope = Scope.SELF)
    @Proxy("getInstalledPackagesAsUser")
    public List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        PrivacyCache.log("getInstalledPackagesAsUser");
        return Collections.emptyList();
    }

    @TargetClass(value = "android.content.pm.PackageManager", scope = Scope.SELF)
    @Proxy("getInstalledApplications")
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        PrivacyCache.log("getInstalledApplications");
        return Collections.emptyList();
    }

    @TargetClass(value = "android.content.pm.PackageManager", scope = Scope.SELF)
    @Proxy("getInstalledApplicationsAsUser")
    public List<ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) {
        // flags and userId are ignored, as in the proxies above.
        PrivacyCache.log("getInstalledApplicationsAsUser");
        return Collections.emptyList();
    }
}
