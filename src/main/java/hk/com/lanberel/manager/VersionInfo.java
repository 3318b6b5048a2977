package hk.com.lanberel.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import app.util.AppContext;
import hk.com.lanberel.ExtendedApplication;

/**
 * Device and build facts sent to the servers (login, web pages) or shown to the user.
 */
public final class VersionInfo {

    private VersionInfo() {
    }

    /** The app's version name and code, e.g. "Version 1.2.0 (12)"; "" when unknown. */
    public static String getVersionText() {
        try {
            Context context = AppContext.getGlobalContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return LanguageManager.getStringByKey("settingview_version_text") + " " + info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            return "";
        }
    }

    /** Manufacturer and model, e.g. "Xiaomi Redmi Note 8". */
    public static String getDeviceModel() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if (maker.length() == 0 || model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        return maker + " " + model;
    }

    /** The device's stable id (ANDROID_ID), "" when unavailable. */
    public static String getDeviceId() {
        try {
            String id = Settings.Secure.getString(AppContext.getGlobalContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device id as registered with the broker's site: "<siteCode>_<deviceId>". */
    public static String getSiteDeviceId() {
        String site = ExtendedApplication.siteCode;
        return TextUtils.isEmpty(site) ? getDeviceId() : site + "_" + getDeviceId();
    }

    /** The first non-loopback IPv4 address of the device, "" when offline. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }
}
