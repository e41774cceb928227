/*
 * Shows a scrollable list of ringtone previews with an ad banner and a navigation drawer. onCreate
 * builds a fixed list of 45 named raw audio clips and hands it to RingtoneAdapter, which plays
 * previews through the static mediaPlayer field that this activity creates and pauses when it goes
 * to the background. The drawer opens from a menu image, and its items share the app's store link,
 * open that link for rating, or open a developer page, closing the drawer afterwards. Back first
 * closes an open drawer and only otherwise leaves the activity.
 */
package com.lanvira;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    RingtoneAdapter adapter;

    /**
     * Shared with RingtoneAdapter, which releases and replaces it for each new preview, so this
     * field holds whichever player was created last rather than the one made in onCreate.
     */
    public static MediaPlayer mediaPlayer;
    public AdView adView;
    /**
     * Built once in onCreate; list order is row order, and the row index is what the adapter
     * passes on as the position.
     */
    ArrayList<Ringtone> ringtones;

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // A back press with the drawer open only closes it, leaving the activity in place.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {

            super.onBackPressed();
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        adView = findViewById(R.id.adView);


        // The banner requests an ad as soon as the layout is inflated, using a default request
        // with no extra options.
        AdRequest.Builder builder = new AdRequest.Builder();
        adView.loadAd(builder.build());
        // Created here so the adapter's isPlaying checks in onBindViewHolder have a player to
        // query before any row has been played. A player left by an earlier instance (after
        // rotation, say) is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.stop();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Order here fixes each clip's row position; each resource id must be distinct because the
        // adapter finds the playing row by comparing resource ids, not positions.
        ringtones = new ArrayList<>();
        ringtones.add(new Ringtone("Ringtone 1", R.raw.g1));
        ringtones.add(new Ringtone("Ringtone 2", R.raw.g2));
        ringtones.add(new Ringtone("Ringtone 3", R.raw.g3));
        ringtones.add(new Ringtone("Ringtone 4", R.raw.g4));
        ringtones.add(new Ringtone("Ringtone 5", R.raw.g5));
        ringtones.add(new Ringtone("Ringtone 6", R.raw.g6));
        ringtones.add(new Ringtone("Ringtone 7", R.raw.g7));
        ringtones.add(new Ringtone("Ringtone 8", R.raw.g8));
        ringtones.add(new Ringtone("Ringtone 9", R.raw.g9));
        ringtones.add(new Ringtone("Ringtone 10", R.raw.g10));
        ringtones.add(new Ringtone("Ringtone 11", R.raw.g11));
        ringtones.add(new Ringtone("Ringtone 12", R.raw.g12));
        ringtones.add(new Ringtone("Ringtone 13", R.raw.g13));
        ringtones.add(new Ringtone("Ringtone 14", R.raw.g14));
        ringtones.add(new Ringtone("Ringtone 15", R.raw.g15));
        ringtones.add(new Ringtone("Ringtone 16", R.raw.g16));
        ringtones.add(new Ringtone("Ringtone 17", R.raw.g17));
        ringtones.add(new Ringtone("Ringtone 18", R.raw.g18));
        ringtones.add(new Ringtone("Ringtone 19", R.raw.g19));
        ringtones.add(new Ringtone("Ringtone 20", R.raw.g20));
        ringtones.add(new Ringtone("Ringtone 21", R.raw.g21));
        ringtones.add(new Ringtone("Ringtone 22", R.raw.g22));
        ringtones.add(new Ringtone("Ringtone 23", R.raw.g23));
        ringtones.add(new Ringtone("Ringtone 24", R.raw.g24));
        ringtones.add(new Ringtone("Ringtone 25", R.raw.g25));
        ringtones.add(new Ringtone("Ringtone 26", R.raw.g26));
        ringtones.add(new Ringtone("Ringtone 27", R.raw.g27));
        ringtones.add(new Ringtone("Ringtone 28", R.raw.g28));
        ringtones.add(new Ringtone("Ringtone 29", R.raw.g29));
        ringtones.add(new Ringtone("Ringtone 30", R.raw.g30));
        ringtones.add(new Ringtone("Ringtone 31", R.raw.g31));
        ringtones.add(new Ringtone("Ringtone 32", R.raw.g32));
        ringtones.add(new Ringtone("Ringtone 33", R.raw.g33));
        ringtones.add(new Ringtone("Ringtone 34", R.raw.g34));
        ringtones.add(new Ringtone("Ringtone 35", R.raw.g35));
        ringtones.add(new Ringtone("Ringtone 36", R.raw.g36));
        ringtones.add(new Ringtone("Ringtone 37", R.raw.g37));
        ringtones.add(new Ringtone("Ringtone 38", R.raw.g38));
        ringtones.add(new Ringtone("Ringtone 39", R.raw.g39));
        ringtones.add(new Ringtone("Ringtone 40", R.raw.g40));
        ringtones.add(new Ringtone("Ringtone 41", R.raw.g41));
        ringtones.add(new Ringtone("Ringtone 42", R.raw.g42));
        ringtones.add(new Ringtone("Ringtone 43", R.raw.g43));
        ringtones.add(new Ringtone("Ringtone 44", R.raw.g44));
        ringtones.add(new Ringtone("Ringtone 45", R.raw.g45));
        
        // The adapter gets this activity as its context, which it uses to load drawables, start
        // FullscreenActivity and reach the audio service.
        adapter = new RingtoneAdapter(this, ringtones);
        recyclerView.setAdapter(adapter);

        ImageView menuButton = findViewById(R.id.menu);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle tracks the drawer's open and close events, while opening itself is driven by
        // the menu image's click handler below.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(Gravity.START);
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Routes drawer item taps to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Pausing makes isPlaying false, so the rebind that follows redraws the playing row with
        // its play image instead of pause; onResume does not restart playback.
        mediaPlayer.pause();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The share and rate cases build the link from getPackageName, so they point at the
        // listing of whatever package the app is built as; a package com.lanvira would give a link
        // ending in id=com.lanvira.
        int id = item.getItemId();
        switch (id) {
            case R.id.share:
                // Share offers the link as plain text to any app that handles ACTION_SEND.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;
            case R.id.rate:
                Intent rate = new Intent(Intent.ACTION_VIEW);
                rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rate);
                break;
            case R.id.moreapp:
                // This case catches ActivityNotFoundException, so when nothing on the device can
                // open the link the tap just falls through to closing the drawer.
                try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio")));
                } catch (ActivityNotFoundException e) {

                }
                break;
        }


        // Every item, matched or not, closes the drawer and is reported as handled by returning
        // true.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

}
