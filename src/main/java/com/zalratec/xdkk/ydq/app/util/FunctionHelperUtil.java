package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mcxiaoke.packer.helper.PackerNg;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

/**
 * Device, package and network facts that requests and screens send or check.
 */
public class FunctionHelperUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the package is installed on this device.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getNowVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getNowVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The market this build was packed for.
     */
    public static String getChannel(Context context) {
        return PackerNg.getMarket(context);
    }

    /**
     * The device id; where the system withholds it (no permission, or Android 10 and later) the
     * ANDROID_ID stands for it.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * The inviter's code written into the installed APK's zip comment by the invite download;
     * "" when the package carries none.
     */
    public static String getInvitationCode(Context context) throws IOException {
        File apk = new File(context.getPackageCodePath());
        if (!apk.isFile()) {
            return "";
        }
        ZipFile zipFile = new ZipFile(apk);
        try {
            String comment = zipFile.getComment();
            return comment == null ? "" : comment.trim();
        } finally {
            zipFile.close();
        }
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd".
     */
    public static String conversionDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
