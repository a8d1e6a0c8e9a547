/*
 * Holds four ad switches as the raw strings read from resources and returns them unchanged. No
 * parsing happens here, so callers compare the text themselves.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

/**
 * The ad settings, each "true" or "false". They ship with the app as string resources.
 */
public class RemoteObject {

    private String showInterstitialAd;
    private String adRotationPolicy;
    private String interstitialOnlyFB;
    private String interstitialOnlyGoogle;

    /**
     * All four arguments are strings, so swapping two still compiles. The tests build it in this
     * same order: show, rotation, only FB, only Google.
     */
    public RemoteObject(String showInterstitialAd, String adRotationPolicy, String interstitialOnlyFB, String interstitialOnlyGoogle) {
        this.showInterstitialAd = showInterstitialAd;
        this.adRotationPolicy = adRotationPolicy;
        this.interstitialOnlyFB = interstitialOnlyFB;
        this.interstitialOnlyGoogle = interstitialOnlyGoogle;
    }

    public String getShowInterstitialAd() {
        return showInterstitialAd;
    }

    public String getAdRotationPolicy() {
        return adRotationPolicy;
    }

    public String getInterstitialOnlyFB() {
        return interstitialOnlyFB;
    }

    public String getInterstitialOnlyGoogle() {
        return interstitialOnlyGoogle;
    }
}
