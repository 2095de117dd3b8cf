/*
 * Reads device, locale, network and app facts on demand from one shared instance that holds the
 * application context. getInstance must run before getConnectionType gives a real answer, since
 * that static method uses the shared instance and answers "none" while there is none. The other
 * getters read live system values on each call, so nothing is cached.
 */
package com.obrinex.bemetrics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device, OS, locale, time zone, screen and app facts that every metrics event carries.
 */
class GeneralEventsParameters {
    private static GeneralEventsParameters instance;
    private final Context context;

    private GeneralEventsParameters(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized GeneralEventsParameters getInstance(Context context) {
        // The old instance is replaced only when the application context differs; with the same
        // context, repeated calls return the same object.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GeneralEventsParameters(context);
        }
        return instance;
    }

    static long getSystemTimeInSeconds() {
        // Truncates the milliseconds: 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    static String getConnectionType() {
        ConnectivityManager connectivity = instance == null ? null
                : (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = connectivity == null ? null
                : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        // A missing instance, a missing connectivity service and no active network all end here as
        // "none".
        if (capabilities == null) return "none";
        // Checked before cellular, so a network with both Wi-Fi and cellular transports reports
        // "wifi".
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "cellular";
        return "other";
    }

    String getManufacture() {
        return Build.MANUFACTURER;
    }

    String getModel() {
        return Build.MODEL;
    }

    String getOS() {
        return "Android";
    }

    String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    String getCountry() {
        return Locale.getDefault().getCountry();
    }

    String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    /** Offset from UTC in seconds, now. */
    int getTimezoneOffset() {
        // Includes any daylight saving in effect now; a zone 3 hours ahead of UTC gives 10800000 /
        // 1000 = 10800.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    String getTimezoneId() {
        return TimeZone.getDefault().getID();
    }

    String getCarrierName() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty string when the telephony service is absent.
        return telephony == null ? "" : telephony.getNetworkOperatorName();
    }

    String getDeviceId() {
        return getAndroidId();
    }

    String getDeviceName() {
        return Build.DEVICE;
    }

    @SuppressLint("HardwareIds")
    String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** No advertising id service is used here. */
    String getGaidId() {
        return "";
    }

    int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    String getBundle() {
        return context.getPackageName();
    }
}
