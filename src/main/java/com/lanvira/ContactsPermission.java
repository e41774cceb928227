package com.lanvira;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ContactsPermission {

    // The result comes back to the activity's onRequestPermissionsResult with this request code.
    static final int REQUEST_CODE = 2;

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
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
