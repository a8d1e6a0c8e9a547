/*
 * Lists the files saved in the "my_name_ring_tone" folder on external storage, showing them
 * through TonesAdapter or an empty message when there are none. An adaptive banner is loaded into
 * its container once layout has run. Leaving the screen by back or by the up arrow shows an
 * interstitial through MyUtils.showAd.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedNameTonesActivity extends AppCompatActivity {

    RecyclerView tList;
    TonesAdapter tonesAdapter;
    TextView empty_msg;
    ArrayList<Object> songNames;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_name_tones);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        empty_msg = findViewById(R.id.empty_msg);
        // Must run first, because it creates songNames, which the size check below reads.
        getListOfFiles();
        if (songNames.size() > 0) {
            tList = findViewById(R.id.tList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            tonesAdapter = new TonesAdapter(SavedNameTonesActivity.this, songNames);
            tList.setLayoutManager(linearLayoutManager);
            tList.setAdapter(tonesAdapter);
            tList.setVisibility(View.VISIBLE);
        } else {
            empty_msg.setVisibility(View.VISIBLE);
        }

        adContainerView = findViewById(R.id.ad_view_adapter);
        // Posting defers loading until the container has been measured, so getAdSize gets its real
        // width instead of falling back to the full screen width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    private void loadBanner() {
        // Create the banner view.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        // Clears any earlier banner so the container holds only this one.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = MyUtils.getAdSize(SavedNameTonesActivity.this, adContainerView);

        // Set the ad size on the AdView.
        adView.setAdSize(adSize);

        // Create an Ad Request to load an ad.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // Start loading the ad.
        adView.loadAd(adRequest);
    }


    /**
     * Collects bare file names, not full paths, in reverse listing order. File.listFiles gives no
     * guaranteed order.
     */
    private void getListOfFiles() {
        songNames = new ArrayList<Object>();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File folder = new File(path);
        // Resolves to the my_name_ring_tone directory directly under the external storage root.
        File storageDir = new File(folder, "/my_name_ring_tone/");
        if (storageDir.exists()) {
            if (storageDir.listFiles().length > 0) {
                for (File file : storageDir.listFiles()) {
                    // Subdirectories are skipped, and only names are stored, so the adapter gets
                    // names without the folder path.
                    if (file.isFile()) {
                        songNames.add(file.getName());
                    }
                }
            }
        }
        Collections.reverse(songNames);
        System.out.println(songNames.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it also triggers the interstitial.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the ad is requested while this activity is already
        // finishing.
        MyUtils.showAd(this);
    }


}
