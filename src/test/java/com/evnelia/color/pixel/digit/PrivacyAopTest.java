/*
 * Checks the privacy gate around system queries by running each PrivacyAop proxy through
 * Origin.weave, with the real system call wrapped so that every real query adds one to asked.
 * Before consent each proxy must return its own empty value without asking. After consent the
 * first answer is stored and reused, per argument or per target, with the WiFi connection info
 * refreshed after 80 s and some queries not forwarded at all. setUp gives each test a fresh
 * process state and a known device id.
 */
package com.evnelia.color.pixel.digit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import me.ele.lancet.base.Origin;

/**
 * The privacy gate: call sites woven by hand to PrivacyAop's proxies, as Lancet's plugin
 * weaves them, with the real system services behind Origin.call().
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAopTest {
    private final PrivacyAop aop = new PrivacyAop();
    private App app;
    private TelephonyManager telephony;
    private WifiManager wifi;
    /**
     * Counts how often a woven original actually reached the system; JUnit makes a new test
     * instance per test, so it starts at 0.
     */
    private int asked;

    @Before
    public void setUp() throws Exception {
        // Must run first, or consent, cached answers and the connection-info timestamp from the
        // previous test would carry over.
        TestSupport.reset();
        app = App.getApp();
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A fixed device id, so the first answer after consent can be compared exactly.
        shadowOf(telephony).setDeviceId("860000000000001");
    }

    /**
     * Static and service call sites have no target object here, so they are woven with null.
     */
    private <T> T call(Callable<?> original, Callable<T> proxy) {
        return callOn(null, original, proxy);
    }

    /** A woven call site on target: the proxy runs, and Origin.call() asks the system (counted). */
    private <T> T callOn(Object target, final Callable<?> original, Callable<T> proxy) {
        // The counter sits inside the original, so a proxy that answers from its store or refuses
        // leaves it unchanged; that is how the tests tell a system query from a stored answer.
        return Origin.weave(target, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                asked++;
                return original.call();
            }
        }, proxy);
    }

    private String deviceId() {
        return call(() -> telephony.getDeviceId(), () -> aop.getDeviceId());
    }

    @Test
    public void deviceIdIsEmptyBeforeConsentThenAskedOnceAndCached() {
        // Before consent the proxy answers an empty string, and the telephony service is not
        // reached.
        assertEquals("", deviceId());
        assertEquals(0, asked);

        PrivacyCache.setAgreePrivacy(true);
        assertEquals("860000000000001", deviceId());
        // Changing the id after the first answer shows that the second read comes from the store:
        // it still returns the first id, and asked stays at 1.
        shadowOf(telephony).setDeviceId("860000000000002");
        assertEquals("860000000000001", deviceId());
        assertEquals(1, asked);
    }

    @Test
    public void eachProxyAnswersItsOwnEmptyValueBeforeConsent() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // -1 is Sensor.TYPE_ALL; before consent the list is empty whatever type is asked.
        assertEquals(Collections.emptyList(), call(() -> sensors.getSensorList(-1), () -> aop.getSensorList(-1)));
        NetworkInterface nic = NetworkInterface.getNetworkInterfaces().nextElement();
        // The hardware-address proxy is woven on the interface object, and its empty value is a
        // zero-length array, not null. The host must have at least one network interface, or
        // nextElement throws.
        assertArrayEquals(new byte[0], callOn(nic, () -> nic.getHardwareAddress(), () -> aop.getHardwareAddress()));
        // DHCP and connection info both answer null before consent.
        assertNull(call(() -> wifi.getDhcpInfo(), () -> aop.getDhcpInfo()));
        assertNull(call(() -> wifi.getConnectionInfo(), () -> aop.getConnectionInfo()));
        // None of the four proxies reached the system.
        assertEquals(0, asked);
    }

    @Test
    public void eachSensorTypeAndInterfaceIsCachedApart() throws Exception {
        PrivacyCache.setAgreePrivacy(true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Accelerometer and gyroscope are asked in turn; if answers were stored under one key, the
        // gyroscope query would return the accelerometer list and the type check would fail.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE}) {
            List<Sensor> list = call(() -> sensors.getSensorList(type), () -> aop.getSensorList(type));
            assertEquals(type, list.get(0).getType());
        }
        // Each interface's answer must match its own real address, so a store keyed only by method
        // would fail as soon as two interfaces differ.
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            assertArrayEquals(nic.getHardwareAddress(), callOn(nic, () -> nic.getHardwareAddress(), () -> aop.getHardwareAddress()));
        }
    }

    @Test
    public void storedNullIsNotAskedAgain() {
        PrivacyCache.setAgreePrivacy(true);
        // The original answers null: the first call passes that null through, and the second
        // returns an empty list from the store without asking again.
        assertNull(call(() -> null, () -> aop.getRunningAppProcesses()));
        assertEquals(Collections.emptyList(), call(() -> null, () -> aop.getRunningAppProcesses()));
        assertEquals(1, asked);
    }

    @Test
    public void connectionInfoIsAskedAgainAfter80Seconds() {
        PrivacyCache.setAgreePrivacy(true);
        WifiInfo first = call(() -> wifi.getConnectionInfo(), () -> aop.getConnectionInfo());
        // idle moves the clock that SystemClock reports; 79 s after the first query the stored
        // info is still returned.
        TestSupport.idle(79000);
        assertEquals(first, call(() -> wifi.getConnectionInfo(), () -> aop.getConnectionInfo()));
        assertEquals(1, asked);
        // One more second reaches 80 s, and the next read asks the system again.
        TestSupport.idle(1000);
        call(() -> wifi.getConnectionInfo(), () -> aop.getConnectionInfo());
        assertEquals(2, asked);
    }

    @Test
    public void installedAppsAndLocationUpdatesAreNeverAsked() {
        PrivacyCache.setAgreePrivacy(true);
        PackageManager pm = app.getPackageManager();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Even with consent these proxies answer an empty list and do not call the package
        // manager.
        assertEquals(Collections.emptyList(), call(() -> pm.getInstalledPackages(0), () -> aop.getInstalledPackages(0)));
        assertEquals(Collections.emptyList(), call(() -> pm.getInstalledApplications(0), () -> aop.getInstalledApplications(0)));
        call(() -> {
            location.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, loc -> { });
            return null;
        }, () -> {
            aop.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, loc -> { });
            return null;
        });
        // No listener reached the location manager, so the request was dropped rather than
        // forwarded.
        assertTrue(shadowOf(location).getRequestLocationUpdateListeners().isEmpty());
        assertEquals(0, asked);
    }

    @Test
    public void settingsPassOtherNamesStraightThroughAndGateAndroidId() {
        ContentResolver resolver = app.getContentResolver();
        // The values are written through Settings.Secure so that the real lookups have something
        // to return.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3");
        Settings.Secure.putString(resolver, "bluetooth_name", "phone");
        // getString2 is static and sends setting names other than ANDROID_ID straight to the
        // system, which counts as one query even before consent.
        assertEquals("phone", call(() -> Settings.Secure.getString(resolver, "bluetooth_name"),
                () -> PrivacyAop.getString2(resolver, "bluetooth_name")));
        // ANDROID_ID before consent answers empty without asking, so the count stays at 1 from the
        // bluetooth_name read.
        assertEquals("", call(() -> Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID),
                () -> PrivacyAop.getString2(resolver, Settings.Secure.ANDROID_ID)));
        assertEquals(1, asked);

        PrivacyCache.setAgreePrivacy(true);
        assertEquals("a1b2c3", call(() -> Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID),
                () -> PrivacyAop.getString2(resolver, Settings.Secure.ANDROID_ID)));
        // After consent the ANDROID_ID read reaches the system and brings the count to 2.
        assertEquals(2, asked);
    }
}
