/*
 * Reads the list, the position, the entry's raw resource id ("song1") and its name from the
 * launching intent, then keeps pos, song and the name view in step as the user moves through the
 * list. Play, completion and onPause all act on the one player held in MainActivity.mediaPlayer.
 * Setting a contact ringtone runs in three steps: a permission check or request, a contact pick,
 * then an update in onActivityResult that uses song.
 */
package com.lanvira;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows one entry of the list that RingtoneAdapter hands on. It plays the entry through the shared
 * MainActivity.mediaPlayer, moves to the previous or next entry, and sets the entry as a contact's
 * ringtone.
 */
public class FullscreenActivity extends AppCompatActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    /**
     * Request code for the contact pick; onActivityResult acts only on results that carry it.
     */
    static final int PICK_CONTACT = 1;

    ArrayList<Ringtone> ringtones;
    /**
     * Index of the shown entry in ringtones; show only accepts values from 0 to size - 1.
     */
    int pos;
    /**
     * Raw resource id of the shown entry: play creates the player from it and the contact ringtone
     * URI is built from it.
     */
    int song;
    TextView name;
    ImageView playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);

        // The list, position, resource id and name all come from the card tap in the list, so song
        // and name start out describing the entry at pos.
        ringtones = (ArrayList<Ringtone>) getIntent().getSerializableExtra("datalist");
        pos = getIntent().getIntExtra("pos", 0);
        song = getIntent().getIntExtra("song1", 0);
        name = findViewById(R.id.name);
        name.setText(getIntent().getStringExtra("name"));

        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.set_contact_ringtone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                // As with a row's play button: a second tap stops, otherwise the old player is
                // released and the field gets a new one for the shown entry.
                if (MainActivity.mediaPlayer.isPlaying()) {
                    stopPlaying();
                } else {
                    // Records the playing resource in RingtoneAdapter's static field so the
                    // adapter can see which entry is playing.
                    RingtoneAdapter.currentRingtoneRes = song;
                    MainActivity.mediaPlayer.release();
                    MainActivity.mediaPlayer = MediaPlayer.create(this, song);
                    MainActivity.mediaPlayer.start();
                    // The listener goes on each new player, since create returns a fresh one; when
                    // playback ends, onCompletion turns the icon back to play.
                    MainActivity.mediaPlayer.setOnCompletionListener(this);
                    playButton.setImageResource(R.drawable.pause_btn);
                }
                break;
            case R.id.previous:
                // Example: at pos 0, previous calls show(-1), which returns at once and leaves the
                // screen unchanged; at index 44 of 45, next does the same.
                show(pos - 1);
                break;
            case R.id.next:
                show(pos + 1);
                break;
            case R.id.set_contact_ringtone:
                if (ContactsPermission.hasContactsPermission(this)) {
                    pickContact();
                } else {
                    ContactsPermission.requestContactsPermission(this);
                }
                break;
        }
    }

    /**
     * Moves to the entry at position, if the list has one there, and stops what was playing.
     */
    private void show(int position) {
        if (position < 0 || position >= ringtones.size()) {
            return;
        }
        pos = position;
        // Only song and the name change here; no player is made for the new entry until play is
        // tapped.
        song = ringtones.get(pos).getResId();
        name.setText(ringtones.get(pos).getName());
        // Only a playing player is stopped; when nothing is playing, the icon already shows play.
        if (MainActivity.mediaPlayer.isPlaying()) {
            stopPlaying();
        }
    }

    private void stopPlaying() {
        // stop, not release: the next play tap releases the player and makes a new one in any
        // case.
        MainActivity.mediaPlayer.stop();
        playButton.setImageResource(R.drawable.play_btn);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        playButton.setImageResource(R.drawable.play_btn);
    }

    private void pickContact() {
        // The picked contact comes back to onActivityResult under PICK_CONTACT.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ContactsPermission.REQUEST_CODE) {
            // The grant is checked again here rather than read from grantResults.
            if (ContactsPermission.hasContactsPermission(this)) {
                pickContact();
            } else {
                Toast.makeText(this, R.string.contacts_permission_needed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing.
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "android.resource://" + getPackageName() + "/" + song);
            // The returned data URI names the picked contact, so only that contact's
            // CUSTOM_RINGTONE changes.
            getContentResolver().update(data.getData(), values, null, null);
            Toast.makeText(this, R.string.contact_ringtone_set, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the screen leaves the foreground, even if nothing is playing; the icon is
        // reset so it matches the paused player.
        MainActivity.mediaPlayer.pause();
        playButton.setImageResource(R.drawable.play_btn);
    }
}
