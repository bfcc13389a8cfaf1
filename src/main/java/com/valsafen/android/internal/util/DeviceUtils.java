/*
 * Static helpers that read facts about the device and the app from the platform: device class,
 * first IPv4 address, OS version, app label, app version name and connected network type. Nothing
 * is cached, so each call reads the current state again. The IP and version lookups return null on
 * failure instead of throwing.
 */
package com.valsafen.android.internal.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Facts about the device and the application, read from the platform. */
public final class DeviceUtils {
    /**
     * The class has only static methods and is never instantiated.
     */
    private DeviceUtils() {}

    public static String getDeviceType(Context context) {
        // TV mode takes priority over screen size, and a null UiModeManager falls through to the
        // size check.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "TV";
        }
        // smallestScreenWidthDp is the shorter screen side in dp, so rotating the device does not
        // change the result. For example, 600 dp or more gives Tablet and a 411 dp phone gives
        // Mobile.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                ? "Tablet"
                : "Mobile";
    }

    /** The first IPv4 address of an interface other than loopback, or null without one. */
    public static String getIPaddress() {
        // A SocketException or NullPointerException raised while listing interfaces or addresses
        // ends the search with null.
        try {
            for (NetworkInterface networkInterface :
                    Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Interfaces and addresses are walked in platform order and the first
                    // non-loopback IPv4 address wins. IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return null;
    }

    /** The OS release as major.minor.patch, missing parts given as 0. */
    public static String getOSMajorMinorPatch() {
        // The release string is split on literal dots. "14" becomes 14.0.0 and "8.1.0" stays
        // 8.1.0, while any fourth part is dropped.
        String[] parts = Build.VERSION.RELEASE.split("\\.");
        StringBuilder version = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                version.append('.');
            }
            version.append(i < parts.length ? parts[i] : "0");
        }
        return version.toString();
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getApplicationVersion(Context context) {
        // Flags of 0 ask for no extra package data, since only versionName is read. If the package
        // lookup fails, the result is null.
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The type name of the connected network (WIFI, MOBILE, ...), or null when offline. */
    public static String getConnectionType(Context context) {
        // A missing ConnectivityManager, no active network, or a network that exists but is not
        // connected all give null.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo =
                connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getTypeName() : null;
    }
}
