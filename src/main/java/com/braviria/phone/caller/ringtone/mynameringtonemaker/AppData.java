package com.braviria.phone.caller.ringtone.mynameringtonemaker;

/**
 * Process-wide ad state: the ad settings that SplashActivity loads, and whether the last
 * interstitial shown was Google's.
 */
public class AppData {

    private static AppData appData = new AppData();
    private RemoteObject remoteObject;
    private boolean fb_interstitial;

    public static AppData getAppData() {
        return appData;
    }

    public RemoteObject getRemoteObject() {
        return remoteObject;
    }

    public void setRemoteObject(RemoteObject remoteObject) {
        this.remoteObject = remoteObject;
    }

    public boolean isFb_interstitial() {
        return fb_interstitial;
    }

    public void setFb_interstitial(boolean fb_interstitial) {
        this.fb_interstitial = fb_interstitial;
    }
}
