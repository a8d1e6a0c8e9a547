/*
 * Robolectric tests for making a name tone: choosing language, prefix and postfix on
 * TextToneActivity, speaking the text into a file, and playing it. toneMaker and tapNext drive the
 * tone maker screen directly. The first test instead walks from the splash list through each
 * screen with next, so the extras each screen passes are checked end to end. Speech goes through
 * ShadowTextToSpeech; the tests set what synthesis returns, then call onInit by hand.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class NameToneTest extends AppTest {

    /**
     * setup runs onCreate, onStart and onResume, so views exist and lists are filled before the
     * caller touches them.
     */
    static TextToneActivity toneMaker(String language) {
        return Robolectric.buildActivity(TextToneActivity.class, new Intent().putExtra("LANGUAGE", language)).setup().get();
    }

    /** Types the name, taps Next and returns what was sent on, or null if nothing opened. */
    static Intent tapNext(TextToneActivity maker, String name) {
        ((TextInputLayout) maker.findViewById(R.id.tone_name)).getEditText().setText(name);
        // getNextStartedActivity consumes the intent it returns, so a second tapNext sees only
        // what its own tap started; null means the click was stopped by validation.
        maker.findViewById(R.id.prefix_next).performClick();
        return shadowOf(maker).getNextStartedActivity();
    }

    @Test
    public void nameToneIsSpokenIntoAFileAndPlayed() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ((ListView) splash.findViewById(R.id.language_list)).performItemClick(null, 1, 1);
        splash.findViewById(R.id.make_tone).performClick();
        // The intent captured from the tap is handed to FinalTextToneActivity as is, just as the
        // phone would deliver it.
        FinalTextToneActivity speaking = Robolectric.buildActivity(FinalTextToneActivity.class, tapNext(next(TextToneActivity.class), "Ravi")).setup().get();
        // The layout is two spaces, prefix, two spaces, name, two spaces, postfix, here with
        // Hindi's default entries at position 1.
        assertEquals("  हेल्लो  Ravi  कोई आपको फ़ोन कर रहा है, फ़ोन उठाइए", speaking.getIntent().getStringExtra("FINAL_TEXT"));

        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The result is chosen before onInit, because onInit is what calls synthesizeToFile;
        // afterwards the test expects a non-empty file.
        shadowOf(engine).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        // Called by hand in place of the engine's own callback.
        speaking.onInit(TextToSpeech.SUCCESS);
        assertEquals("hi_IN", shadowOf(engine).getCurrentLanguage().toString());
        assertEquals(speaking.getIntent().getStringExtra("FINAL_TEXT"), shadowOf(engine).getLastSynthesizeToFileText());
        File written = new File(Environment.getExternalStorageDirectory(), "my_name_ring_tone/Ravi.wav");
        assertEquals(written, shadowOf(engine).getLastSynthesizeToFile());
        assertTrue(written.length() > 0);
        // next skips intents without a component, then checks that the player got only the file
        // name.
        SongPlayActivity player = next(SongPlayActivity.class);
        assertEquals("Ravi.wav", player.getIntent().getStringExtra("Name_File"));
        assertTrue(speaking.isFinishing());
        // Queued main-thread work is run before the player's state is read.
        idle();
        assertEquals(State.STARTED, shadowOf(player.mPlayer).getState());
    }

    @Test
    public void speechFailsWithAToastWhenTheEngineOrLanguageIsMissing() {
        // Clearing shadow state makes the final check see only this activity's engine, with no
        // synthesis left over from an earlier test.
        ShadowTextToSpeech.reset();
        FinalTextToneActivity speaking = Robolectric.buildActivity(FinalTextToneActivity.class, new Intent().putExtra("FINAL_TEXT", "  Hey  Ravi  ").putExtra("Language", "Korean").putExtra("fName", "Ravi")).setup().get();
        // An ERROR status must return before setLanguage; the toast text shows which branch ran.
        speaking.onInit(TextToSpeech.ERROR);
        assertEquals("Text to speech is not available.", ShadowToast.getTextOfLatestToast());
        // With SUCCESS, Korean is reported as unsupported here, so no file is ever requested.
        speaking.onInit(TextToSpeech.SUCCESS);
        assertEquals("This language is not supported.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSynthesizeToFile());
    }

    @Test
    public void emptyNameShowsAnErrorAndOpensNothing() {
        TextToneActivity maker = toneMaker("English");
        // An empty name starts nothing and sets an error on the input layout.
        assertNull(tapNext(maker, ""));
        assertEquals("Please enter a valid Name.", ((TextInputLayout) maker.findViewById(R.id.tone_name)).getError());
        // A valid retry clears the error and sends the raw name as fName; FinalTextToneActivity
        // adds ".wav" itself.
        assertEquals("Ravi", tapNext(maker, "Ravi").getStringExtra("fName"));
        assertNull(((TextInputLayout) maker.findViewById(R.id.tone_name)).getError());
    }

    @Test
    public void eachLanguageListsItsOwnEntriesWithEntryOneChosen() {
        // Columns: language, prefix count, prefix at position 1, postfix count, postfix at
        // position 1. For example, English has 13 prefixes with "Hey" at 1, and 9 postfixes.
        String[][] expected = {
                {"English", "13", "Hey", "9", "Your Phone is ringing , Please answer the phone"},
                {"Hindi", "8", "हेल्लो", "14", "कोई आपको फ़ोन कर रहा है, फ़ोन उठाइए"},
                {"Japanese", "11", "ねえ", "9", "あなたの電話が鳴っています、電話に出てください"},
                {"Korean", "11", "야", "9", "전화벨이 울립니다. 전화를 받으십시오."},
                {"Chinese", "11", "嘿", "9", "您的电话正在响铃，请接听电话"},
                {"Spanish", "10", "Oye", "9", "Su teléfono está sonando, conteste el teléfono"}};
        for (String[] language : expected) {
            TextToneActivity maker = toneMaker(language[0]);
            ListView prefixes = maker.findViewById(R.id.prefix_list);
            ListView postfixes = maker.findViewById(R.id.postfix_list);
            // Counts and entries are joined into one string, and the language is the message, so a
            // failure names the language.
            assertEquals(language[0], language[1] + language[2] + language[3] + language[4],
                    prefixes.getCount() + "" + prefixes.getItemAtPosition(1) + postfixes.getCount() + postfixes.getItemAtPosition(1));
            assertEquals(1, prefixes.getCheckedItemPosition());
            assertEquals(1, postfixes.getCheckedItemPosition());
            Intent sent = tapNext(maker, "Ravi");
            // With both lists left at position 1, English gives "  Hey  Ravi  Your Phone is
            // ringing , Please answer the phone".
            assertEquals("  " + language[2] + "  Ravi  " + language[4], sent.getStringExtra("FINAL_TEXT"));
            assertEquals(language[0], sent.getStringExtra("Language"));
        }
        TextToneActivity maker = toneMaker("English");
        ((ListView) maker.findViewById(R.id.prefix_list)).performItemClick(null, 0, 0);
        ((ListView) maker.findViewById(R.id.postfix_list)).performItemClick(null, 3, 3);
        // Prefix position 0 contributes empty text, leaving four spaces before the name, and
        // postfix position 3 is "Your phone is ringing".
        assertEquals("    Ravi  Your phone is ringing", tapNext(maker, "Ravi").getStringExtra("FINAL_TEXT"));
    }

    @Test
    public void prefixAndPostfixDialogsChooseNoneOrCustomText() {
        TextToneActivity maker = toneMaker("English");
        TextView prefix = maker.findViewById(R.id.prefix_text);
        maker.findViewById(R.id.button_prefix).performClick();
        // Dialog item 5 picks Doctor; postfix item 0 is None, which adds nothing after the name's
        // trailing two spaces.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals("Doctor", prefix.getText().toString());
        maker.findViewById(R.id.button_postfix).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("None", ((TextView) maker.findViewById(R.id.postfix_text)).getText().toString());
        assertEquals("  Doctor  Ravi  ", tapNext(maker, "Ravi").getStringExtra("FINAL_TEXT"));

        maker.findViewById(R.id.button_prefix).performClick();
        // Item 12 of the prefix dialog opens a custom text dialog instead of choosing a word.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(12);
        Dialog custom = ShadowDialog.getLatestDialog();
        TextInputLayout text = custom.findViewById(R.id.custom_name);
        // OK with empty text sets an error, keeps the dialog open and leaves the earlier prefix in
        // place.
        custom.findViewById(R.id.ok).performClick();
        assertEquals("Enter Something!", text.getError());
        assertTrue(custom.isShowing());
        assertEquals("Doctor", prefix.getText().toString());
        text.getEditText().setText("Boss");
        custom.findViewById(R.id.ok).performClick();
        assertEquals("Boss", prefix.getText().toString());
        assertTrue(!custom.isShowing());

        maker.findViewById(R.id.button_postfix).performClick();
        // Postfix item 9 opens the same custom dialog, and its text goes straight into FINAL_TEXT
        // after the name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        custom = ShadowDialog.getLatestDialog();
        ((TextInputLayout) custom.findViewById(R.id.custom_name)).getEditText().setText("pick up");
        custom.findViewById(R.id.ok).performClick();
        assertEquals("  Boss  Ravi  pick up", tapNext(maker, "Ravi").getStringExtra("FINAL_TEXT"));
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        TextToneActivity maker = toneMaker("English");
        ((SeekBar) maker.findViewById(R.id.volume_contrl)).setProgress(7);
        assertEquals(7, maker.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void playPauseAndLoopFollowWhatPlays() throws Exception {
        // An empty file in the tone folder is enough for the shadow player to open.
        tone("Ravi.wav");
        SongPlayActivity player = Robolectric.buildActivity(SongPlayActivity.class, new Intent().putExtra("Name_File", "Ravi.wav")).setup().get();
        idle();
        assertEquals(State.STARTED, shadowOf(player.mPlayer).getState());
        // The button background follows the state: pause icon while playing, play icon while
        // paused or finished.
        assertEquals(R.drawable.ic_pause, shadowOf(player.play_pause.getBackground()).getCreatedFromResId());
        player.play_pause.performClick();
        assertEquals(State.PAUSED, shadowOf(player.mPlayer).getState());
        assertEquals(R.drawable.ic_play, shadowOf(player.play_pause.getBackground()).getCreatedFromResId());
        player.play_pause.performClick();
        assertEquals(State.STARTED, shadowOf(player.mPlayer).getState());

        // Loop toggles on each tap; it is switched off again before the wait so playback can
        // complete.
        player.loop.performClick();
        assertTrue(player.mPlayer.isLooping());
        player.loop.performClick();
        assertTrue(!player.mPlayer.isLooping());
        // Simulated time passes until playback completes. The button then shows play again, and a
        // tap restarts from the completed state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(State.PLAYBACK_COMPLETED, shadowOf(player.mPlayer).getState());
        assertEquals(R.drawable.ic_play, shadowOf(player.play_pause.getBackground()).getCreatedFromResId());
        player.play_pause.performClick();
        assertEquals(State.STARTED, shadowOf(player.mPlayer).getState());
    }
}
