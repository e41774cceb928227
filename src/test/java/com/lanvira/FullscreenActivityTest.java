/*
 * Tests the full-screen activity under Robolectric by reaching it as a user would: the list is
 * launched, the third card is tapped, and the intent that tap started is used to build
 * FullscreenActivity. Playback checks reuse MainActivityTest's helpers for the shadow player's
 * data source, button icons and looper time, and they rely on the 500 ms sounds that its launch
 * registers. The contact tests answer the permission request and the contact pick by hand, then
 * read the shadow content resolver's recorded updates.
 */
package com.lanvira;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.lanvira.MainActivityTest.assertPlaying;
import static com.lanvira.MainActivityTest.icon;
import static com.lanvira.MainActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    ActivityController<FullscreenActivity> controller;
    FullscreenActivity activity;

    /** Opens "Ringtone 3" by tapping its card in the list. */
    @Before
    public void open() {
        // The list test class serves as a helper here; calling launch by hand does what its
        // @Before would, including registering the media info.
        MainActivityTest list = new MainActivityTest();
        list.launch();
        list.row(2).findViewById(R.id.card).performClick();
        // The captured intent carries the list, position 2, g3 and the name, so the activity
        // starts as it would after the tap.
        controller = Robolectric.buildActivity(FullscreenActivity.class, shadowOf(list.activity).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
    }

    String shown() {
        return ((TextView) activity.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void opensTheTappedRingtoneAndMovesWithinTheList() {
        assertEquals("Ringtone 3", shown());
        tap(R.id.next);
        assertEquals("Ringtone 4", shown());
        tap(R.id.previous);
        tap(R.id.previous);
        assertEquals("Ringtone 2", shown());
        // From index 1 the first previous reaches 0, and the second hits the lower bound and
        // changes nothing.
        tap(R.id.previous);
        tap(R.id.previous);
        assertEquals("Ringtone 1", shown());
        // Starting from index 0, 44 taps reach index 44, the last entry; the 45th tap hits the
        // upper bound and leaves Ringtone 45 shown.
        for (int i = 0; i < 45; i++) {
            tap(R.id.next);
        }
        assertEquals("Ringtone 45", shown());
    }

    @Test
    public void playButtonPlaysTheShownRingtoneAndStops() {
        ImageView play = activity.findViewById(R.id.play);
        tap(R.id.play);
        assertPlaying(R.raw.g3);
        assertEquals(R.drawable.pause_btn, icon(play));
        tap(R.id.play);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(play));

        // Moving stops playback, so play then plays the new entry until it ends.
        tap(R.id.play);
        tap(R.id.next);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        tap(R.id.play);
        assertPlaying(R.raw.g4);
        // The registered sounds last 500 ms, so idling for 600 ms lets the shadow player finish
        // and call onCompletion.
        idle(600);
        assertEquals(R.drawable.play_btn, icon(play));

        tap(R.id.play);
        // Pausing the controller runs onPause, which must pause the player and reset the icon.
        controller.pause();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(play));
    }

    /** Taps "Set as contact ringtone" with no permission yet, and answers the request. */
    void answerPermissionRequest(int result) {
        tap(R.id.set_contact_ringtone);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {READ_CONTACTS, WRITE_CONTACTS}, request.requestedPermissions);
        // The grant has to be made before the callback, because onRequestPermissionsResult checks
        // the actual grant state, not the results array.
        if (result == PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS, WRITE_CONTACTS);
        }
        // The callback is invoked by hand with request code 2; the result array gets one entry per
        // requested permission.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {result, result});
    }

    @Test
    public void deniedContactsPermissionShowsAToastAndPicksNoContact() {
        answerPermissionRequest(PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.contacts_permission_needed), ShadowToast.getTextOfLatestToast());
        // On the denied path, no contact pick may be among the intents started for result.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void grantedContactsPermissionSetsThePickedContactsRingtone() {
        answerPermissionRequest(PERMISSION_GRANTED);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        // A cancelled pick with null data must leave the resolver with no update.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        ShadowContentResolver contacts = shadowOf(activity.getContentResolver());
        assertTrue(contacts.getUpdateStatements().isEmpty());

        // Contact id 7 is arbitrary; the update must target exactly the URI that comes back.
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        ShadowContentResolver.UpdateStatement update = contacts.getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        // song still holds g3 from the opened card, since the test made no move.
        assertEquals("android.resource://com.lanvira/" + R.raw.g3,
                update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(activity.getString(R.string.contact_ringtone_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readAccessAloneDoesNotPassTheContactsCheck() {
        // hasContactsPermission also requires write access, so read access alone must fail the
        // check.
        shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS);
        assertFalse(ContactsPermission.hasContactsPermission(activity));
    }
}
