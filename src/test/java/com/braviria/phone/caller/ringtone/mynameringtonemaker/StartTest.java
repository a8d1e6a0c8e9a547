/*
 * Checks the app's start screen under Robolectric: SplashActivity lists six languages in a fixed
 * order, and picking one passes it as the LANGUAGE extra to TextToneActivity when the make-tone
 * button is tapped. The saved-tones button leads to SavedNameTonesActivity. The test also checks
 * the static splash instance, the interstitial ad unit id and the remote interstitial flag.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void startOffersSixLanguagesAndOpensToneMakerOrSavedTones() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ListView languages = splash.findViewById(R.id.language_list);
        String shown = "";
        for (int i = 0; i < languages.getCount(); i++) {
            shown += languages.getItemAtPosition(i) + " ";
        }
        // Each item is followed by a space, so the expected string ends with one.
        assertEquals("English Hindi Japanese Korean Chinese Spanish ", shown);
        languages.performItemClick(null, 4, 4);
        splash.findViewById(R.id.make_tone).performClick();
        assertEquals("Chinese", next(TextToneActivity.class).getIntent().getStringExtra("LANGUAGE"));
        splash.findViewById(R.id.saved_tones).performClick();
        next(SavedNameTonesActivity.class);

        assertSame(splash, SplashActivity.splashInstance);
        assertEquals(splash.getString(R.string.admob_interstitial_id), splash.interstitialGoogleAd.getAdUnitId());
        assertEquals("true", AppData.getAppData().getRemoteObject().getInterstitialOnlyGoogle());
    }
}
