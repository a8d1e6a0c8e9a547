/*
 * Adapts a list of audio file paths into rows that show each file's name and length, with play,
 * pause and set-as-tone controls. Only one row plays at a time. The play handler stops and frees
 * the player from the last play, then records the new player and its row in oldMediaPlayer and
 * oldHolder, and the pause handler and onBackPressedStopPlayer act on those two fields. Durations
 * come from getDuration, which reads file metadata, and getDurationString formats them. Tapping a
 * row's set-tone label opens RingtoneConformPopUp with the file's path.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SavedRingtonesRecyclerView extends RecyclerView.Adapter<SavedRingtonesRecyclerView.ViewHolder> {
    /**
     * Row whose player was started last; it is paired with oldMediaPlayer so a later play or pause
     * can reset that row's icons.
     */
    ViewHolder oldHolder;
    private List<String> mData;
    private LayoutInflater mInflater;
    public Context CONTEXT;
    SavedRingtonesRecyclerView savedRingtonesRecyclerView;
    String header;
    String SONG_NAME,SONG_PATH;
    private RingtoneConformPopUp ringtoneConformPopUp;
    private List<String> allSongs;
    /**
     * mediaPlayer is replaced on every play tap; oldMediaPlayer keeps the player of the last
     * started row and is the one paused, stopped and released.
     */
    MediaPlayer mediaPlayer,oldMediaPlayer;

    public SavedRingtonesRecyclerView() {
    }

    // data is passed into the constructor
    public SavedRingtonesRecyclerView(Context context, List<String> data, String header) {
        this.header = header;
        this.CONTEXT = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= mInflater.inflate(R.layout.list_item_save_ring, parent, false);
            return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Shows the text after the last '/', so '/sdcard/tones/a.mp3' gives 'a.mp3'; with no '/',
        // lastIndexOf is -1 and the whole path is shown.
        String song = mData.get(position).substring(mData.get(position).lastIndexOf("/") + 1);
        holder.myTextView.setText(song);
        if (mData.get(position) != null){
            try {
                // getDuration returns null when metadata can't be read; Integer.parseInt then
                // throws, and the catch leaves the duration text as it was.
                String duration = getDuration(mData.get(position), position);
                holder.mDuration.setText(getDurationString(Integer.parseInt(duration)));
            } catch (Exception e) {

            }
            holder.playSong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Each tap makes a new player, so a second tap on the same row starts a fresh one
                // after the earlier one is released below.
                mediaPlayer = new MediaPlayer();
                // When another row was playing, its icons go back to play and its player is
                // stopped before being released.
                if (oldHolder!=null && oldHolder!=holder){
                    oldHolder.pauseSong.setVisibility(View.GONE);
                    oldHolder.playSong.setVisibility(View.VISIBLE);
                    if (oldMediaPlayer!=null&&oldMediaPlayer.isPlaying()){
                        try{
                            oldMediaPlayer.stop();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                    // The earlier player is freed before this one takes its place.
                    if (oldMediaPlayer != null) {
                        oldMediaPlayer.release();
                    }
                    oldHolder = holder;
                    oldMediaPlayer = mediaPlayer;
                try {
                    SONG_NAME = mData.get(position).substring(mData.get(position).lastIndexOf("/") + 1);
                    SONG_PATH = mData.get(position);
                    mediaPlayer.setDataSource(mData.get(position));
                    // prepare is synchronous, so the UI thread waits while the file opens; any
                    // failure here leaves the icons unchanged and is only printed.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    holder.playSong.setVisibility(View.GONE);
                    holder.pauseSong.setVisibility(View.VISIBLE);
                    // When the file ends by itself, the row's icons return to play.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            holder.playSong.setVisibility(View.VISIBLE);
                            holder.pauseSong.setVisibility(View.GONE);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            });

            holder.pauseSong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pauses oldMediaPlayer, which after any play tap is the player just started,
                    // and resets the icons of the row that owns it, whichever row's pause was
                    // tapped.
                    if (mediaPlayer.isPlaying() || oldMediaPlayer.isPlaying()) {
                        oldMediaPlayer.pause();
                        oldHolder.pauseSong.setVisibility(View.GONE);
                        oldHolder.playSong.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.tvSetRingtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SONG_PATH = mData.get(position);
                    SONG_NAME = mData.get(position).substring(mData.get(position).lastIndexOf("/") + 1);

                    // Only the path travels in the intent, under the key 'song_path'.
                    Intent intent = new Intent(CONTEXT, RingtoneConformPopUp.class);
                    intent.putExtra("song_path", SONG_PATH);
                    CONTEXT.startActivity(intent);
                }
            });

        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder    {
        TextView myTextView;
        TextView tvSetRingtone;
        ImageView playSong,pauseSong;
        TextView mDuration;

        ViewHolder(View itemView) {
            super(itemView);
                myTextView = itemView.findViewById(R.id.tv_songs_row);
                playSong = itemView.findViewById(R.id.play);
                pauseSong = itemView.findViewById(R.id.pause);
                tvSetRingtone = itemView.findViewById(R.id.tv_set_ringtone);
                mDuration = itemView.findViewById(R.id.mp3_duration);
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        return mData.get(id);
    }

    
    /**
     * Acts only when passed true. If a player is playing, the last started one is stopped, reset,
     * released and cleared, and its row shows play again; exceptions are printed.
     */
    public void onBackPressedStopPlayer(boolean isBackPressed) {
        if(isBackPressed){
            try {
                if((mediaPlayer!=null || oldMediaPlayer!=null) && (mediaPlayer.isPlaying() || oldMediaPlayer.isPlaying())){
                    oldMediaPlayer.stop();
                    oldMediaPlayer.reset();
                    oldMediaPlayer.release();
                    oldMediaPlayer = null;
                    oldHolder.pauseSong.setVisibility(View.GONE);
                    oldHolder.playSong.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns milliseconds into mm:ss. Hours are worked out and subtracted but not shown: 3725000 ms
     * is 3725 s, which is 1 hour, 2 minutes and 5 seconds, giving '02:05'.
     */
    private static String getDurationString(int duration) {
        int hours;
        int minutes;

        duration = duration / 1000;
        hours = duration / 3600;
        minutes = (duration - hours * 3600) / 60;
        duration = duration - (hours * 3600 + minutes * 60);

        return twoDigitString(minutes) + ":" + twoDigitString(duration);
    }

    /**
     * Pads to two digits: 0 gives '00', 7 gives '07', 42 gives '42'.
     */
    private static String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    private static float convertToFloat(String value) {
        return Float.parseFloat(value);
    }

    /**
     * Reads the duration in milliseconds, as text, from the file's metadata. If the file can't be
     * read it shows a toast and returns null; id is not used. The retriever is released in every
     * case.
     */
    public String getDuration(String path, int id) {

        Uri uri = Uri.parse(path);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String strDuration = null;
        try {
            mmr.setDataSource(CONTEXT, uri);
            strDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e)
        {
            Toast.makeText(CONTEXT, "empty audio file in the list", Toast.LENGTH_SHORT).show();

        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
        return strDuration;

    }
}
