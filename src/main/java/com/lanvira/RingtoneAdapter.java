/*
 * Binds each ringtone to a row with a title and a play/pause image, plays previews, and opens a
 * full-screen view for a tapped card. Playback goes through MainActivity's static mediaPlayer:
 * starting a row releases the previous player, creates one for that clip, requests audio focus and
 * records the clip's resource id in currentRingtoneRes. Stopping, finishing or leaving for the
 * full-screen view gives the focus back. After each play change notifyDataSetChanged rebinds every
 * row, and binding shows pause only on the row whose resource id matches while the player is
 * playing.
 */
package com.lanvira;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> {

    /**
     * Resource id of the clip last started, 0 before any play; kept static like the player it
     * describes.
     */
    public static int currentRingtoneRes = 0;
    private ArrayList<Ringtone> ringtones;
    Context context;

    public RingtoneAdapter(Context context, ArrayList<Ringtone> ringtones) {
        this.context = context;
        this.ringtones = ringtones;
    }

    
    /**
     * Set on Android O and later by requestAudioFocus and kept so abandonAudioFocus can hand back
     * the same request object; null until the first preview starts.
     */
    AudioFocusRequest focusRequest;
    AudioAttributes audioAttributes;
    /**
     * Assigned only when a preview starts, so abandonAudioFocus does nothing before the first
     * play: on older versions this is still null, and on O and later focusRequest is.
     */
    AudioManager audioManager;
    /**
     * Passed to both the legacy request and the legacy abandon call, which need the same listener
     * instance for the system to match them; focus changes themselves are ignored.
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    // Uses AudioFocusRequest on Android O and later, the legacy call otherwise
    private boolean requestAudioFocus() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                        }
                    }, new Handler())
                    .build();

            // Because delayed gain is accepted, a delayed grant returns AUDIOFOCUS_REQUEST_DELAYED
            // and so yields false here, as a refusal does.
            return audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {

            int result = audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC ,
                    AudioManager.AUDIOFOCUS_GAIN );
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

    }

    // Gives back the focus that requestAudioFocus took, once that preview stops, ends or is replaced
    private void abandonAudioFocus() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }


    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    @Override
    public void onBindViewHolder(final RingtoneViewHolder holder, final int position) {

        final Ringtone ringtone = ringtones.get(position);
        holder.title.setText(ringtone.name);
        // Reset to play first because rows are recycled: a holder last bound to the playing clip
        // would otherwise keep its pause image.
        holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.play_btn));

        // E.g. with g3 playing, rebinding the g5 row compares g5's id with currentRingtoneRes,
        // finds no match and leaves play; only the g3 row gets pause.
        if (MainActivity.mediaPlayer.isPlaying() && currentRingtoneRes == ringtone.getResId()) {
            holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.pause_btn));

        }


        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the full-screen view stops any preview, whichever row it belongs to, and
                // returns audio focus before leaving.
                MainActivity.mediaPlayer.stop();
                abandonAudioFocus();
                holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.play_btn));
                Intent ringtoneActivityIntent = new Intent(context, FullscreenActivity.class);
                ringtoneActivityIntent.putExtra("name", ringtone.name);
                ringtoneActivityIntent.putExtra("song1", ringtone.resId);
                ringtoneActivityIntent.putExtra("pos", position);
                Bundle args = new Bundle();
                // The whole list travels as a Serializable extra along with the tapped clip's
                // name, id and position, which is why Ringtone implements Serializable.
                args.putSerializable("datalist", ringtones);
                ringtoneActivityIntent.putExtras(args);
                context.startActivity(ringtoneActivityIntent);
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the row that is currently playing stops it; any other tap, including on
                // a stopped row, starts that row's clip from the beginning.
                if (MainActivity.mediaPlayer.isPlaying() && currentRingtoneRes == ringtone.getResId()) {
                    MainActivity.mediaPlayer.stop();
                    abandonAudioFocus();
                    holder.playButton.setVisibility(View.VISIBLE);
                    ((ImageView) v).setImageDrawable(context.getResources().getDrawable(R.drawable.play_btn));
                } else {
                    currentRingtoneRes = ringtone.getResId();
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // The previous player is stopped, reset and released before it is replaced,
                    // and its focus is returned, so one preview holds focus at a time.
                    if (MainActivity.mediaPlayer != null) {
                        MainActivity.mediaPlayer.stop();
                        MainActivity.mediaPlayer.reset();
                        MainActivity.mediaPlayer.release();
                        abandonAudioFocus();
                    }

                    // MediaPlayer.create prepares the raw resource, so start can follow at once;
                    // the completion listener is attached after starting.
                    MainActivity.mediaPlayer = MediaPlayer.create(context, ringtone.getResId());
                    requestAudioFocus();
                    MainActivity.mediaPlayer.start();
                    ((ImageView) v).setImageDrawable(context.getResources().getDrawable(R.drawable.pause_btn));

                    MainActivity.mediaPlayer.setOnCompletionListener(new CompletionListener());
                }
                // Rebinding all rows moves the pause image: the old row goes back to play, and
                // only the new row shows pause, or no row after a stop.
                notifyDataSetChanged();
            }
        });
    }

    
    /**
     * Runs when a preview plays to its end: focus is returned and the rebind turns the finished
     * row's image back to play, since isPlaying is now false.
     */
    private class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion (MediaPlayer player){
            abandonAudioFocus();
            notifyDataSetChanged();
        }
    }

    @Override
    public RingtoneViewHolder onCreateViewHolder (ViewGroup parent,int viewType){

        // Rows are inflated without attaching to the parent, as RecyclerView adds them itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout, parent, false);
        return new RingtoneViewHolder(v);
    }

    public class RingtoneViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView playButton;

        CardView card;

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            playButton = itemView.findViewById(R.id.play1);
            card = itemView.findViewById(R.id.card);
        }
    }

}
