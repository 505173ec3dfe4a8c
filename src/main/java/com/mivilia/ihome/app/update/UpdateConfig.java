/*
 * Reads the installed app's own version code and version name from PackageManager. If the package
 * lookup fails, each method logs the error and falls back to -1 for the code or an empty string
 * for the name.
 */
package com.mivilia.ihome.app.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The installed app's version, which UpdateView compares with the server's.
 */
public class UpdateConfig {
	private static final String TAG = "UpdateConfig";

	public static int getVerCode(Context context) {
		// Stays -1 only when the lookup throws.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}
}
