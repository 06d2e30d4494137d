/*
 * Reads the app's own package info from PackageManager. Debug output is written only when the
 * installed package has the debuggable flag, and the version name is fetched the same way.
 */
package com.sample.android18;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

public class DeployUtil {

	//デバッグ版のときだけログを出力
    public static void debugLog(Context context, String tag, String message) {
        // A null context or message silently skips logging; debugPrintln has no such check.
        if (context != null && message != null) {
            if (isDebuggable(context)) {
                Log.d(tag, message);
            }
        }
    }

    public static void debugPrintln(Context context, String message){
    	if (isDebuggable(context)) {
    		System.out.println(message);
    	}
    }

    
    public static boolean isDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        }
        catch(NameNotFoundException e) {
            // If the package lookup fails, the build is treated as non-debuggable, so nothing is
            // printed.
            return false;
        }
        // Masks the debuggable bit out of the flags word.
        return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }
    

	public static String getVersionName(Context context) {
		String versionName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context
					.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
		}
		// Returns "" when the package lookup fails.
		return versionName;
	}

}
