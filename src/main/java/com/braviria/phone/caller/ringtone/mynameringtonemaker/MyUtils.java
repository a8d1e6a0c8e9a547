/*
 * Decides which interstitial ad to show from remote flags held in AppData, sizes adaptive banners,
 * and keeps two small records in SharedPreferences: a rating-done flag and a favourites list.
 * showAd reads the remote object and routes to the Google interstitial kept on
 * SplashActivity.splashInstance. When no ad is ready, it asks for a new one to load. Favourites
 * are stored under "FavTones" as a JSON array string of file paths, and addToFav toggles them.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;

import org.json.JSONArray;
import org.json.JSONException;

public class MyUtils {

    private static final String RATING_PREFERENCES = "speedometer";

    public static void showAd(Context context) {
        // Nothing is shown unless the remote object exists, showInterstitialAd is exactly "true"
        // and all three policy flags are non-null. Flags are compared with equals("true"), so any
        // other spelling counts as off.
        if (AppData.getAppData() == null || AppData.getAppData().getRemoteObject() == null || AppData.getAppData().getRemoteObject().getShowInterstitialAd() == null || !AppData.getAppData().getRemoteObject().getShowInterstitialAd().equals("true") || AppData.getAppData().getRemoteObject().getAdRotationPolicy() == null || AppData.getAppData().getRemoteObject().getInterstitialOnlyFB() == null || AppData.getAppData().getRemoteObject().getInterstitialOnlyGoogle() == null) {
            return;
        }
        // The rotation flag takes precedence over the FB-only flag, which takes precedence over
        // the Google-only flag. If none is "true", no ad is shown.
        if (AppData.getAppData().getRemoteObject().getAdRotationPolicy().equals("true")) {
            if (AppData.getAppData().isFb_interstitial()) {
                // A loaded Google ad is shown and the fb_interstitial flag is set to true.
                // Otherwise a new ad is requested for next time, and showOurAd is called instead.
                if (SplashActivity.splashInstance.interstitialGoogleAd != null && SplashActivity.splashInstance.interstitialGoogleAd.isLoaded()) {
                    SplashActivity.splashInstance.interstitialGoogleAd.show();
                    AppData.getAppData().setFb_interstitial(true);
                } else {
                    SplashActivity.splashInstance.requestNewInterstitial();
                    showOurAd(context);
                }
                return;
            } else if (SplashActivity.splashInstance.interstitialGoogleAd != null && SplashActivity.splashInstance.interstitialGoogleAd.isLoaded()) {
                SplashActivity.splashInstance.interstitialGoogleAd.show();
                AppData.getAppData().setFb_interstitial(true);
            } else {
                SplashActivity.splashInstance.requestNewInterstitial();
                showOurAd(context);
            }
        } else if (AppData.getAppData().getRemoteObject().getInterstitialOnlyFB().equals("true")) {
            showFbInterstitial(context);
        } else if (AppData.getAppData().getRemoteObject().getInterstitialOnlyGoogle().equals("true")) {
            showAdMObInterstitial(context);
        }
    }

    private static void showFbInterstitial(Context context) {
        showOurAd(context);
    }

    public static void showAdMObInterstitial(Context context) {
        // Each missing level (no splash instance, or no ad object) falls back to showOurAd. A new
        // load is requested only when the ad object exists but is not loaded.
        if (SplashActivity.splashInstance != null) {
            if (SplashActivity.splashInstance.interstitialGoogleAd != null) {
                if (SplashActivity.splashInstance.interstitialGoogleAd.isLoaded()) {
                    SplashActivity.splashInstance.interstitialGoogleAd.show();
                } else {
                    SplashActivity.splashInstance.requestNewInterstitial();
                    showOurAd(context);
                }
            } else {
                showOurAd(context);
            }
        } else {
            showOurAd(context);
        }
    }

    private static void showOurAd(final Context context) {
    }


    public static AdSize getAdSize(Context context, View adContainerView) {
        // Determine the screen width (less decorations) to use for the ad width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels are divided by density to get dp. Example: a 1080-pixel width at density 2.75
        // gives 392.7, cast down to 392.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public static boolean ratingIsDone(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "RINGTONE_MAKE", Context.MODE_PRIVATE);
        // Defaults to false when the flag has never been written.
        boolean checking = sharedPref.getBoolean("rating", false);
        System.out.println(checking);
        return checking;
    }

    public static void ratingDone(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "RINGTONE_MAKE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("rating", true);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    // Toggles the song in the favourites list: returns true if it was added, false if it was removed.
    static boolean addToFav(String songPath, Context context) {
        JSONArray storedFavs;
        JSONArray objArray = new JSONArray();
        SharedPreferences share = context.getSharedPreferences("FreeRingtone", Context.MODE_PRIVATE);
        String favTonesJson = share.getString("FavTones", "");
        boolean hasOthers = false;
        try {
            // An empty stored string starts a new one-element array.
            if (favTonesJson.equals("")) {
                objArray.put(songPath);
                share.edit().putString("FavTones", objArray.toString()).apply();
                return true;
            } else {
                storedFavs = new JSONArray(favTonesJson);
                boolean exist = false;
                // Every entry except songPath is copied into objArray, so a match removes all its
                // copies. Example: with stored ["a","b"], songPath "a" stores ["b"] and returns
                // false, while songPath "c" stores ["a","b","c"] and returns true.
                for (int i = 0; i < storedFavs.length(); i++) {
                    if (songPath.equals(storedFavs.getString(i))) {
                        exist = true;
                    } else {
                        objArray.put(storedFavs.getString(i));
                        hasOthers = true;
                    }
                }
                if (exist) {
                    share.edit().putString("FavTones", objArray.toString()).apply();
                    return false;
                } else {
                    objArray.put(songPath);
                    share.edit().putString("FavTones", objArray.toString()).apply();
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException. Nothing is written, and the result is true only if
        // another entry was copied before the exception.
        return hasOthers;
    }
}
