// Stand-in for the OpenUDID library (org.open.udid.OpenUDIDmanager): one random id per install,
// generated on the first sync and kept in the app's SharedPreferences.
package org.open.udid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDIDmanager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static volatile String openUDID;

    /**
     * Unlike OpenUDID, which asks other apps and settles the id asynchronously, this stub sets the
     * id before returning.
     */
    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            id = hex.toString();
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        openUDID = id;
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
