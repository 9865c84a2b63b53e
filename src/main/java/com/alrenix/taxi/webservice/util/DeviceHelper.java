/*
 * Collects device and app identity strings, each formatted as a value followed by a detail in
 * parentheses.
 */
package com.alrenix.taxi.webservice.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.open.udid.OpenUDIDmanager;

public class DeviceHelper {

	public static String getEntityId() {
		// Null until the OpenUDID manager has been initialised elsewhere.
		return OpenUDIDmanager.isInitialized() ? OpenUDIDmanager.getOpenUDID() : null;
	}

	public static String getEntityMakeAndModel() {
		return Build.MODEL + " (" + Build.ID + ")";
	}

	public static String getEntityOSVersion() {
		return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
	}

	public static String getEntityAppVersion(Context ctx) {
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			// For example versionName 1.2 and versionCode 5 give "1.2 (5)"; a missing package
			// yields null.
			return pInfo.versionName + " (" + pInfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
