/*
 * The entry screen stores the ad settings, starts loading a Google interstitial and offers a
 * language list with two buttons. onCreate builds a RemoteObject from string resources and puts it
 * in the AppData singleton. It also publishes itself through the static splashInstance, so code
 * elsewhere can reach this interstitial; the tests swap that ad to observe requests. Make tone
 * passes the checked language name to TextToneActivity, and saved tones opens the list of stored
 * files.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher: loads the ad settings, prepares the interstitial, and opens the tone maker in the
 * chosen language or the saved tones.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Reassigned on every onCreate and never cleared here, so it points at the most recently
     * created splash screen.
     */
    public static SplashActivity splashInstance;
    public InterstitialAd interstitialGoogleAd;
    ListView language_list;
    /**
     * The order matters: the checked row position indexes this array. These exact names are also
     * the keys getLocale in FinalTextToneActivity matches.
     */
    final String languages[] = {
            "English", "Hindi", "Japanese", "Korean", "Chinese", "Spanish"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashInstance = this;
        AppData.getAppData().setRemoteObject(new RemoteObject(getString(R.string.show_interstitial_ad), getString(R.string.ad_rotation_policy), getString(R.string.interstitial_only_fb), getString(R.string.interstitial_only_google)));
        // A new ad object is made and its first load requested on each onCreate;
        // requestNewInterstitial can be called again later to reload it.
        interstitialGoogleAd = new InterstitialAd(this);
        interstitialGoogleAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        requestNewInterstitial();

        // The tones are written to a folder at the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 tags this storage permission request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        language_list = findViewById(R.id.language_list);
        language_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        language_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, languages));
        // Checking row 0 up front means a tap on make tone before any choice still sends "English"
        // instead of indexing with -1.
        language_list.setItemChecked(0, true);
        findViewById(R.id.make_tone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, checking row 1 sends "Hindi". The key here is LANGUAGE, while
                // FinalTextToneActivity reads Language, so each screen must use its own key.
                startActivity(new Intent(SplashActivity.this, TextToneActivity.class).putExtra("LANGUAGE", languages[language_list.getCheckedItemPosition()]));
            }
        });
        findViewById(R.id.saved_tones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, SavedNameTonesActivity.class));
            }
        });
    }

    public void requestNewInterstitial() {
        // Each call sends a new request built with default options to the ad created in onCreate.
        interstitialGoogleAd.loadAd(new AdRequest.Builder().build());
    }
}
