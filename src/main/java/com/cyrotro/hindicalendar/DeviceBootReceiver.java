/*
 * On device boot, checks that this app's package is installed; if it is, notifications are
 * scheduled through NotificationHelper, otherwise the receiver unregisters itself.
 */
package com.cyrotro.hindicalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DeviceBootReceiver extends BroadcastReceiver {
    private Context _context;
    @Override
    public void onReceive(Context context, Intent intent) {
        _context = context;
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            String packageName = "com.cyrotro.hindicalendar";
            PackageManager pm = _context.getPackageManager();
            boolean appInstalled = false;
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, and that
                // is what selects the unregister branch.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                appInstalled = true ;
            } catch (PackageManager.NameNotFoundException e) {
                appInstalled = false ;
            }

            if(!appInstalled) {
                // Main app is missing, stop receiving
                _context.unregisterReceiver(this) ;
            }
            else {
                // Set the alarm here.
                NotificationHelper notificationHelper = new NotificationHelper(context);
                // A fresh helper is built from the broadcast's context on every boot.
                notificationHelper.startAtSpecificTime();
            }
        }
    }
}
