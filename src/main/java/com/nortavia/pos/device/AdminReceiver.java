package com.nortavia.pos.device;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/** Device admin for uninstall protection ("Safe Lock") and, as device owner, lock-task kiosk mode. */
public class AdminReceiver extends DeviceAdminReceiver {

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return "Turning off Safe Lock lets this app be uninstalled, with its bills and shop data.";
    }
}
