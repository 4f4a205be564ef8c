package com.nortavia.pos.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** A stable id for this device: ANDROID_ID, or a UUID kept from the first call when there is none. */
public final class DeviceInfo {

    private static final String PREFS = "device_info";
    private static final String KEY_ID = "device_id";

    private DeviceInfo() {}

    public static synchronized String id(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.isEmpty()) id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
