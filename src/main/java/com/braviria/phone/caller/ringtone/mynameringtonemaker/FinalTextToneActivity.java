/*
 * Turns the text built on the tone maker screen into a spoken WAV file and opens the player only
 * after that file exists. onCreate reads the three extras and creates the speech engine. The
 * engine later calls onInit, which picks a locale from the language name, makes the tone folder,
 * registers a progress listener and then queues synthesis. When the listener's onDone fires, the
 * activity starts SongPlayActivity with the bare file name and finishes itself. onDestroy shuts
 * the engine down.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Locale;

/**
 * Speaks the text from TextToneActivity into my_name_ring_tone/<fName>.wav, then plays that file
 * in SongPlayActivity.
 */
public class FinalTextToneActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    TextToSpeech textToSpeech;
    String finalText, language, fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finalText = getIntent().getStringExtra("FINAL_TEXT");
        language = getIntent().getStringExtra("Language");
        // The extra holds the name without an extension, and the player receives this same value:
        // for fName "Ravi" both the file and the Name_File extra become "Ravi.wav".
        fileName = getIntent().getStringExtra("fName") + ".wav";
        TextView text = new TextView(this);
        text.setText(finalText);
        setContentView(text);
        // Passing this activity as the listener means onInit runs after onCreate returns, so no
        // speech call can be made before the engine is ready.
        textToSpeech = new TextToSpeech(this, this);
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Toast.makeText(this, "Text to speech is not available.", Toast.LENGTH_LONG).show();
            return;
        }
        // setLanguage reports failure through its return code rather than by throwing. Missing
        // voice data or an unsupported locale therefore stops here, before any folder, listener or
        // file is set up.
        int result = textToSpeech.setLanguage(getLocale(language));
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Toast.makeText(this, "This language is not supported.", Toast.LENGTH_LONG).show();
            return;
        }
        File main_directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/my_name_ring_tone/");
        if (!main_directory.exists()) {
            main_directory.mkdirs();
        }
        // The listener is registered before synthesizeToFile so the done callback for this
        // utterance cannot be lost.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                startActivity(new Intent(FinalTextToneActivity.this, SongPlayActivity.class).putExtra("Name_File", fileName));
                finish();
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
        // The file name also serves as the utterance id; the listener ignores the id, so it is
        // only a label.
        textToSpeech.synthesizeToFile(finalText, null, new File(main_directory, fileName), fileName);
    }

    /**
     * Maps the names offered in the splash list to locales. "Hindi" gives hi_IN and "Korean" gives
     * ko_KR; "English" and any other name fall through to US English.
     */
    private static Locale getLocale(String language) {
        switch (language) {
            case "Hindi":
                return new Locale("hi", "IN");
            case "Japanese":
                return Locale.JAPAN;
            case "Korean":
                return Locale.KOREA;
            case "Chinese":
                return Locale.CHINA;
            case "Spanish":
                return new Locale("es", "ES");
            default:
                return Locale.US;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the engine on every destroy, including after onDone has called finish.
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
