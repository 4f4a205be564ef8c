package com.nortavia.pos.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nortavia.pos.license.LicenseManager;

/** The support WhatsApp number the server sent (gateways answer); the app has none built in. */
public final class WhatsappSupport {

    private WhatsappSupport() {}

    /** International digits only, no "+", for wa.me; "" when unknown. */
    public static String number(Context c) {
        String raw = LicenseManager.sp(c).getString("whatsapp", "");
        return raw == null ? "" : raw.replaceAll("[^0-9]", "");
    }

    /** WhatsApp (or WhatsApp Business) is installed and a support number is known. */
    public static boolean available(Context c) {
        if (number(c).isEmpty()) return false;
        return installed(c, "com.whatsapp") || installed(c, "com.whatsapp.w4b");
    }

    private static boolean installed(Context c, String pkg) {
        try {
            c.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
