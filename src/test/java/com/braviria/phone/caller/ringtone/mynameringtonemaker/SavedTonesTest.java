/*
 * Robolectric tests for the saved tones list, the audio row adapters, banner and interstitial ads,
 * and the preference helpers in MyUtils. playRows runs one play, pause and set-ringtone sequence
 * against both MyRecyclerViewAdapter and SavedRingtonesRecyclerView. Every MediaPlayer is captured
 * through the shadow's create listener, so earlier players can be checked after release.
 * requestsInterstitial detects an interstitial request by swapping SplashActivity's ad for one
 * that throws when loaded.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SavedTonesTest extends AppTest {

    @Test
    public void savedTonesListsTheFilesAndPlaysOne() throws IOException {
        tone("A.wav");
        tone("B.wav");
        // Two tone files plus a subfolder: the list must count only the two files.
        new File(tone("B.wav").getParentFile(), "folder").mkdir();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.saved_tones).performClick();
        SavedNameTonesActivity saved = next(SavedNameTonesActivity.class);
        RecyclerView list = saved.findViewById(R.id.tList);
        assertEquals(View.GONE, saved.findViewById(R.id.empty_msg).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Row order is not fixed, so the text is only checked to be one of the two names.
        TextView row = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(Arrays.asList("A.wav", "B.wav").contains(row.getText().toString()));
        row.performClick();
        SongPlayActivity player = next(SongPlayActivity.class);
        // The row text itself is what is passed as Name_File.
        assertEquals(row.getText().toString(), player.getIntent().getStringExtra("Name_File"));
        idle();
        assertEquals(State.STARTED, shadowOf(player.mPlayer).getState());
    }

    @Test
    public void aFolderWithoutTonesShowsTheEmptyMessage() throws IOException {
        new File(tone("A.wav").getParentFile(), "folder").mkdir();
        // tone creates the parent folder, then its file is deleted, leaving a folder that holds
        // only a subfolder.
        tone("A.wav").delete();
        SavedNameTonesActivity saved = Robolectric.setupActivity(SavedNameTonesActivity.class);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.empty_msg).getVisibility());
        // When the empty message shows, the list view itself is hidden.
        assertEquals(View.GONE, saved.findViewById(R.id.tList).getVisibility());
    }

    /** Binds two rows of an audio list and runs them as a user does; returns the two rows. */
    RecyclerView.ViewHolder[] playRows(RecyclerView.Adapter adapter, Context context, List<MediaPlayer> players) throws IOException {
        // Rows are created and bound directly on the adapter, with no RecyclerView laying them
        // out.
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[2];
        for (int i = 0; i < 2; i++) {
            rows[i] = adapter.createViewHolder(new FrameLayout(context), i);
            adapter.bindViewHolder(rows[i], i);
        }
        assertEquals("A.wav 02:05", text(rows[0], R.id.tv_songs_row) + " " + text(rows[0], R.id.mp3_duration));
        rows[0].itemView.findViewById(R.id.play).performClick();
        assertEquals(View.VISIBLE, rows[0].itemView.findViewById(R.id.pause).getVisibility());
        rows[1].itemView.findViewById(R.id.play).performClick();
        // Starting the second row ends the first row's player and puts the first row's play button
        // back.
        assertEquals(State.END, shadowOf(players.get(0)).getState());
        assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
        assertEquals(View.VISIBLE, rows[0].itemView.findViewById(R.id.play).getVisibility());
        rows[1].itemView.findViewById(R.id.pause).performClick();
        assertEquals(State.PAUSED, shadowOf(players.get(1)).getState());
        assertEquals(View.GONE, rows[1].itemView.findViewById(R.id.pause).getVisibility());
        rows[1].itemView.findViewById(R.id.play).performClick();
        // After a pause, play on the same row leaves that row's earlier player in END instead of
        // resuming it.
        assertEquals(State.END, shadowOf(players.get(1)).getState());

        rows[0].itemView.findViewById(R.id.tv_set_ringtone).performClick();
        // Set ringtone passes the full file path as song_path to RingtoneConformPopUp.
        assertEquals(tone("A.wav").getPath(), next(RingtoneConformPopUp.class).getIntent().getStringExtra("song_path"));
        return rows;
    }

    static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void audioRowsShowNameAndDurationAndPlayOneAtATime() throws IOException {
        List<String> paths = Arrays.asList(tone("A.wav").getPath(), tone("B.wav").getPath());
        Activity screen = Robolectric.setupActivity(SplashActivity.class);
        List<MediaPlayer> players = new ArrayList<>();
        // The players refuse calls made in a state where a phone's player throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        for (String path : paths) {
            // 3725000 ms is 1 h 02 min 05 s; the row shows only minutes and seconds, giving
            // "02:05".
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(screen, Uri.parse(path)), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        }
        // MyRecyclerViewAdapter reads from a file descriptor, which names no file: every one is taken as this tone.
        DataSource.setFileDescriptorTransform((descriptor, offset) -> "a tone");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("a tone"), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");

        MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(screen, paths);
        RecyclerView.ViewHolder[] rows = playRows(adapter, screen, players);
        adapter.onBackPressedStopPlayer(true);
        // Stopping on back ends player 2, the last one started, and shows row 1's play button
        // again.
        assertEquals(State.END, shadowOf(players.get(2)).getState());
        assertEquals(View.VISIBLE, rows[1].itemView.findViewById(R.id.play).getVisibility());

        // Cleared so the second adapter's players are indexed from 0 again.
        players.clear();
        SavedRingtonesRecyclerView saved = new SavedRingtonesRecyclerView(screen, paths, "Saved Ringtones");
        rows = playRows(saved, screen, players);
        saved.onBackPressedStopPlayer(true);
        assertEquals(State.END, shadowOf(players.get(2)).getState());
        assertEquals(View.VISIBLE, rows[1].itemView.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void anUnreadableFileInTheSavedListShowsAToast() throws IOException {
        Activity screen = Robolectric.setupActivity(SplashActivity.class);
        String path = tone("A.wav").getPath();
        // Reading metadata for this path throws, and binding turns that into a toast instead of
        // failing.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(screen, Uri.parse(path)), new IllegalArgumentException());
        SavedRingtonesRecyclerView saved = new SavedRingtonesRecyclerView(screen, Arrays.asList(path), "Saved Ringtones");
        saved.bindViewHolder(saved.createViewHolder(new FrameLayout(screen), 0), 0);
        assertEquals("empty audio file in the list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersAreSizedToTheirContainerAndRequested() {
        Activity[] screens = {NameToneTest.toneMaker("English"), Robolectric.setupActivity(SavedNameTonesActivity.class)};
        int[] containers = {R.id.ad_view_text_name, R.id.ad_view_adapter};
        for (int i = 0; i < 2; i++) {
            // Queued main-thread work runs first, because the containers are checked only after
            // it.
            idle();
            FrameLayout container = screens[i].findViewById(containers[i]);
            // Each screen puts exactly one AdView in its own container. The banner's size comes
            // from MyUtils.getAdSize for that container, and its unit id is the banner id
            // resource.
            assertEquals(1, container.getChildCount());
            AdView banner = (AdView) container.getChildAt(0);
            assertEquals(MyUtils.getAdSize(screens[i], container), banner.getAdSize());
            assertEquals(screens[i].getString(R.string.admob_banner_id), banner.getAdUnitId());
        }
    }

    /** Whether showAd asks for a new interstitial: the one prepared has no unit id, so asking throws. */
    static boolean requestsInterstitial(Runnable showAd) {
        // Uses the splash left by the last SplashActivity set up, so one must exist before this is
        // called.
        SplashActivity.splashInstance.interstitialGoogleAd = new InterstitialAd(SplashActivity.splashInstance);
        try {
            showAd.run();
            return false;
        } catch (IllegalStateException requested) {
            return true;
        }
    }

    @Test
    public void leavingSavedTonesShowsAnInterstitialAsTheSettingsSay() {
        Robolectric.setupActivity(SplashActivity.class);
        SavedNameTonesActivity saved = Robolectric.setupActivity(SavedNameTonesActivity.class);
        // With the resource settings, leaving the saved list requests an interstitial and still
        // finishes the screen.
        assertTrue(requestsInterstitial(saved::onBackPressed));
        assertTrue(saved.isFinishing());

        // Columns follow the RemoteObject constructor: show, rotation, only FB, only Google. Only
        // the second row, with show and rotation on and neither only flag set, requests a Google
        // ad. The other three rows request none: show off, only FB on, and rotation and both only
        // flags off.
        String[][] settings = {{"false", "true", "false", "true"}, {"true", "true", "false", "false"}, {"true", "false", "true", "false"}, {"true", "false", "false", "false"}};
        boolean[] requests = {false, true, false, false};
        for (int i = 0; i < settings.length; i++) {
            AppData.getAppData().setRemoteObject(new RemoteObject(settings[i][0], settings[i][1], settings[i][2], settings[i][3]));
            assertEquals(requests[i], requestsInterstitial(() -> MyUtils.showAd(saved)));
        }
        // With no settings stored, showAd requests nothing and does not fail.
        AppData.getAppData().setRemoteObject(null);
        assertFalse(requestsInterstitial(() -> MyUtils.showAd(saved)));
    }

    @Test
    public void ratingFlagAndFavouritesToggle() {
        assertFalse(MyUtils.ratingIsDone(app));
        MyUtils.ratingDone(app);
        assertTrue(MyUtils.ratingIsDone(app));

        assertTrue(MyUtils.addToFav("/a.wav", app));
        assertTrue(MyUtils.addToFav("/b.wav", app));
        assertFalse(MyUtils.addToFav("/a.wav", app));
        // Adding /a.wav a second time removes it and returns false, leaving only /b.wav; the slash
        // is escaped in the stored JSON.
        assertEquals("[\"\\/b.wav\"]", app.getSharedPreferences("FreeRingtone", Context.MODE_PRIVATE).getString("FavTones", ""));
        app.getSharedPreferences("FreeRingtone", Context.MODE_PRIVATE).edit().putString("FavTones", "not json").commit();
        // When the stored text cannot be parsed, addToFav returns false and leaves that text
        // unchanged.
        assertFalse(MyUtils.addToFav("/a.wav", app));
        assertEquals("not json", app.getSharedPreferences("FreeRingtone", Context.MODE_PRIVATE).getString("FavTones", ""));
    }
}
