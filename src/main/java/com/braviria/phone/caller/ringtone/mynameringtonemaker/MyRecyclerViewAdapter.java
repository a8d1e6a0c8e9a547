/*
 * Lists audio files by full path, one row each with name, duration, play and pause icons and a
 * set-ringtone button. Binding a row reads its duration from file metadata and attaches click
 * listeners that share one adapter-wide playback state: the row last played (oldHolder) and its
 * player (oldMediaPlayer). Starting playback in any row stops and releases the previous player and
 * resets the previous row's icons, so only the newest player is left to play. Tapping set-ringtone
 * opens RingtoneConformPopUp with the row's path, and onBackPressedStopPlayer lets the host stop
 * playback when leaving.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * Full file paths. The row label is the part after the last "/", and the player and metadata
     * reader open the whole path.
     */
    private List<String> mData;
    private LayoutInflater mInflater;
    MediaPlayer player;
    public Context CONTEXT;
    String SONG_PATH;
    String SONG_NAME;
    MediaPlayer mediaPlayer;
    String header;
    FileInputStream inputStream;
    /**
     * Row and player of the most recent play tap, set together on each tap.
     */
    ViewHolder oldHolder;
    MediaPlayer oldMediaPlayer;

    /**
     * Leaves the list and inflater null, so the adapter needs the two-argument constructor before
     * it is attached.
     */
    public MyRecyclerViewAdapter(){}

    // data is passed into the constructor
    public MyRecyclerViewAdapter(Context context, List<String> data) {
        CONTEXT = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the ViewHolder
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Example: "/storage/x/tone.mp3" gives "tone.mp3". A path with no "/" gives lastIndexOf
        // -1, so the whole string is kept.
        final String songName = mData.get(position).substring(mData.get(position).lastIndexOf("/")+1);
        holder.myTextView.setText(songName);
        try {
            String durationStr = getDuration(mData.get(position));
            // Duration metadata may be null or non-numeric. Only an all-digit string is parsed;
            // otherwise the duration view keeps the text it already had.
            if (durationStr != null && !durationStr.equals("") && durationStr.matches("^\\d+$")){
                String songDuration = getDurationString(Integer.parseInt(durationStr));
                holder.mDuration.setText(songDuration);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Piece of using mediaplayer to play the audio file

        holder.playSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new player is created on every play tap. The earlier player, in oldMediaPlayer,
                // is freed below.
                mediaPlayer = new MediaPlayer();
                // The previous row's icons are reset only when the tap is on a different row. On
                // the same row, the new play below swaps them again anyway.
                if (oldHolder != null) {
                    if (oldHolder != holder) {
                        oldHolder.pauseSong.setVisibility(View.GONE);
                        oldHolder.playSong.setVisibility(View.VISIBLE);
                        if (oldMediaPlayer != null) {
                            if (oldMediaPlayer.isPlaying()) {
                                try {
                                    oldMediaPlayer.stop();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // The previous player is released even when the same row is tapped again, so a
                // replay always restarts from the beginning with a fresh player.
                if (oldMediaPlayer != null) {
                    oldMediaPlayer.release();
                }
                oldHolder = holder;
                oldMediaPlayer = mediaPlayer;
                try {
                    SONG_NAME = mData.get(position).substring(mData.get(position).lastIndexOf("/")+1);
                    SONG_PATH = mData.get(position);

                    // prepare() is synchronous, so the player is ready before start and before the
                    // icons switch. A bad path throws here, and the icons stay unchanged.
                    mediaPlayer.setDataSource(mData.get(position));
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    holder.playSong.setVisibility(View.GONE);
                    holder.pauseSong.setVisibility(View.VISIBLE);

                    // Only this row's icons are restored when the clip ends; the shared fields
                    // keep pointing at the finished player.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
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
            public void onClick(View view) {
                // This pauses oldMediaPlayer, the latest player started, and resets the icons of
                // the row that started it, whichever row's pause icon was tapped. The position is
                // not kept for a later play, because the next play tap builds a new player.
                if (mediaPlayer.isPlaying() || oldMediaPlayer.isPlaying()){
                    oldMediaPlayer.pause();
                    oldHolder.pauseSong.setVisibility(View.GONE);
                    oldHolder.playSong.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.tvCutRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.tvSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both shared fields are overwritten here too, not only on play.
                SONG_PATH = mData.get(position);
                SONG_NAME = mData.get(position).substring(mData.get(position).lastIndexOf("/")+1);
                // The popup reads the path from the "song_path" extra.
                Intent in = new Intent(CONTEXT, RingtoneConformPopUp.class);
                in.putExtra("song_path", SONG_PATH);
                CONTEXT.startActivity(in);
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses a holder bound for
        // one row to show another row.
        return position;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView myTextView;
        ImageView playSong;
        ImageView pauseSong;
        TextView tvSetRingtone;
        ImageView tvCutRingtone;
        TextView mDuration;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.tv_songs_row);
            playSong = itemView.findViewById(R.id.play);
            pauseSong = itemView.findViewById(R.id.pause);
            tvSetRingtone = itemView.findViewById(R.id.tv_set_ringtone);
            tvCutRingtone = itemView.findViewById(R.id.tv_cut_ringtone);
            mDuration = itemView.findViewById(R.id.mp3_duration);
            // The cut icon is hidden only when header equals "Saved Ringtones" at the moment the
            // holder is built. Holders already created keep their visibility.
            if (header != null && header.equals("Saved Ringtones")) {
                tvCutRingtone.setVisibility(View.INVISIBLE);
            } else {
                tvCutRingtone.setVisibility(View.VISIBLE);
            }
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns the full path, not the display name.
        return mData.get(id);
    }
    public void onBackPressedStopPlayer(boolean isBackPressed) {
        if (isBackPressed) {
            try {
                // The stop, reset and release chain acts on oldMediaPlayer only. Any exception
                // here is printed, and the back action otherwise goes on.
                if (mediaPlayer != null || oldMediaPlayer != null) {
                    if (mediaPlayer.isPlaying() || oldMediaPlayer.isPlaying()) {
                        oldMediaPlayer.stop();
                        oldMediaPlayer.reset();
                        oldMediaPlayer.release();
                        // Cleared so a later play tap does not release this player a second time.
                        oldMediaPlayer = null;
                        oldHolder.pauseSong.setVisibility(View.GONE);
                        oldHolder.playSong.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hours are dropped. Example: 3725000 ms is 3725 s; minutes are 3725 % 3600 / 60 = 2 and
     * seconds are 3725 % 60 = 5, giving "02:05".
     */
    private static String getDurationString(int milliSeconds) {
        int totalSeconds = milliSeconds / 1000;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;

        return twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    private static String twoDigitString(int number) {
        // Pads single digits: 7 becomes "07", and 12 stays "12".
        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    private static float convertToFloat(String string) {
        return Float.parseFloat(string);
    }
    /**
     * Returns the duration in milliseconds as text, or "0" when the file cannot be opened or read.
     * extractMetadata may return null when the tag is absent. The retriever is released and the
     * stream closed in finally, and an IOException from close goes to the caller.
     */
    public String getDuration(String fileUrl) throws IOException
    {
        String duration = "0";
        MediaMetadataRetriever retrieverSong = new MediaMetadataRetriever();
        try {
            inputStream = new FileInputStream(fileUrl);
            retrieverSong.setDataSource(inputStream.getFD());

            duration =
                    retrieverSong
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (RuntimeException pe) {
            pe.printStackTrace();
        }
        finally {
            retrieverSong.release();
            if (inputStream !=null) {
                inputStream.close();
            }
        }

        return duration;
    }
}
