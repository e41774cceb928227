package com.lanvira;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ContactsPermission {

    public static boolean hasContactsPermission(Activity activity) {
        // Returns true only if both permissions are granted: setting a contact's ringtone writes the contact.
        return ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
               && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestContactsPermission(Activity activity) {
        String[] permissions = {
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS
        };
        // The result comes back to the activity's onRequestPermissionsResult with request code 2.
        ActivityCompat.requestPermissions(activity, permissions, 2);
    }
}
