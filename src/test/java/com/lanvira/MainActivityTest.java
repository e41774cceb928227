/*
 * Tests the list screen under Robolectric and also serves as a helper class that
 * FullscreenActivityTest creates by hand. launch sets up MainActivity and registers a 500 ms media
 * entry for each ringtone's android.resource URI, so the shadow player can simulate every sound.
 * row, icon and assertPlaying read state through shadows, while idle and settle advance the main
 * looper so queued layout, completion and drawer work runs. The drawer tests pick menu items and
 * read the intents those items start.
 */
package com.lanvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    DrawerLayout drawer;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        drawer = activity.findViewById(R.id.drawer_layout);
        for (Ringtone ringtone : activity.ringtones) {
            // MediaInfo(500, 0) gives each sound a 500 ms duration and no preparation delay, keyed
            // by the same URI form that assertPlaying compares against.
            ShadowMediaPlayer.addMediaInfo(sound(ringtone.resId), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    static DataSource sound(int resId) {
        return DataSource.toDataSource("android.resource://com.lanvira/" + resId);
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward and runs the tasks that come due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    View row(int position) {
        // A short idle lets the RecyclerView finish its pending layout;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        idle(10);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    ImageView playButton(int position) {
        return row(position).findViewById(R.id.play1);
    }

    static int icon(ImageView view) {
        // Returns the resource id the drawable was created from, so the icon can be compared with
        // R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void assertPlaying(int resId) {
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(sound(resId), shadowOf(MainActivity.mediaPlayer).getDataSource());
    }

    /** Lets the drawer's slide run to its end. */
    void settle() {
        // 100 steps of 16 ms, about 1.6 s of frames; computeScroll is called directly so the
        // drawer's settling slide moves on without any drawing.
        for (int i = 0; i < 100; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void launchShowsTheRingtoneList() {
        // 45 entries, the same count the full-screen test's walk to Ringtone 45 relies on.
        assertEquals(45, activity.adapter.getItemCount());
        assertEquals("Ringtone 1", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Ringtone 2", ((TextView) row(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void playButtonPreviewsSwitchesStopsAndEnds() {
        playButton(0).performClick();
        assertPlaying(R.raw.g1);
        assertEquals(R.drawable.pause_btn, icon(playButton(0)));

        playButton(1).performClick();
        assertPlaying(R.raw.g2);
        assertEquals(R.drawable.pause_btn, icon(playButton(1)));
        assertEquals(R.drawable.play_btn, icon(playButton(0)));

        playButton(1).performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(playButton(1)));

        // With the 500 ms sounds, a 600 ms idle lets g3 end, and its row's icon must return to
        // play.
        playButton(2).performClick();
        idle(600);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(playButton(2)));
    }

    @Test
    public void leavingTheScreenPausesPlayback() {
        playButton(0).performClick();
        controller.pause();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(playButton(0)));
    }

    @Test
    public void tappingACardStopsThePreviewAndOpensTheRingtone() {
        playButton(2).performClick();
        row(2).findViewById(R.id.card).performClick();
        // The preview must stop before the full-screen activity opens, as the check on the shared
        // player shows.
        assertFalse(MainActivity.mediaPlayer.isPlaying());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ringtone 3", intent.getStringExtra("name"));
        // song1 carries the raw resource id and pos the zero-based index, so the third card gives
        // 2.
        assertEquals(R.raw.g3, intent.getIntExtra("song1", 0));
        assertEquals(2, intent.getIntExtra("pos", -1));
        assertEquals(activity.ringtones, intent.getSerializableExtra("datalist"));
    }

    @Test
    public void menuImageOpensTheDrawerAndBackClosesItThenLeaves() {
        activity.findViewById(R.id.menu).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The first back only closes the open drawer; the second one finishes the activity.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Picks a drawer item as a tap does, and checks that the drawer closes after it. */
    Intent select(int itemId) {
        // Opens without animation so an item can be picked at once; settle then lets the closing
        // slide finish.
        drawer.openDrawer(Gravity.START, false);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsShareRateAndOpenMoreApps() {
        String link = "https://play.google.com/store/apps/details?id=com.lanvira";
        Intent share = select(R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = select(R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(link), rate.getData());

        Intent more = select(R.id.moreapp);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        // With no app to open the link, the tap fails quietly and the drawer still closes.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so null here means nothing was started and the exception did not
        // escape select.
        assertNull(select(R.id.moreapp));
    }
}
