/*
 * Wraps one nested DeviceInfo record that holds the package name and version plus the device's
 * Build values; the outer bean only holds and replaces that record. Both levels are Serializable
 * with fixed serialVersionUID values, so stored forms stay readable as long as the fields keep
 * their shape.
 */
package com.pingan.gamecenter.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.Serializable;

/**
 * 设备及应用信息, 以JSON交给网页 (getDeviceInfo)
 */
public class DeviceInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setDeviceInfo is called.
     */
    private DeviceInfo deviceInfo;

    public DeviceInfoBean() {
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public static class DeviceInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String packageName;
        private String versionName;
        private int versionCode;
        private String model;
        private String brand;
        private String osVersion;
        private int sdkVersion;

        public DeviceInfo() {
        }

        /**
         * 从context读取应用包名、版本及设备型号、系统版本, 填入info
         */
        public void initDeviceInfo(DeviceInfo info, Context context) {
            info.packageName = context.getPackageName();
            try {
                // Flag 0 asks for no extra package data. If the lookup fails, the empty catch
                // leaves versionName null and versionCode 0.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
                info.versionName = packageInfo.versionName;
                info.versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            // The Build fields do not depend on the package lookup above, so they are filled even
            // when that lookup fails.
            info.model = Build.MODEL;
            info.brand = Build.BRAND;
            info.osVersion = Build.VERSION.RELEASE;
            info.sdkVersion = Build.VERSION.SDK_INT;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
