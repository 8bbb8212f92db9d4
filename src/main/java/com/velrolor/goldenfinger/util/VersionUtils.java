/*
 * Reads the installed package's version name and version code through PackageManager for the given
 * context's own package.
 */
package com.velrolor.goldenfinger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velrolor.goldenfinger.R;

public class VersionUtils {
        public static String getVersion(Context context) {
                String version = "";
                try {
                        PackageManager manager = context.getPackageManager();
                        // Flag 0 asks for basic package info only, which is enough for the version
                        // fields.
                        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                        version = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // Falls back to a localized "unknown" string resource instead of returning
                        // empty.
                        version = context.getString(R.string.version_unknown);
                }
                return version;
        }

        public static int getVersionCode(Context context) {
                // Stays 0 if the package lookup fails, so callers get 0 as the unknown value.
                int versionCode = 0;
                try {
                        PackageManager manager = context.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                        versionCode =  info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();

                }
                return versionCode;
        }

}
