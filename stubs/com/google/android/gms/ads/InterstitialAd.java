// Stand-in for Google's ads SDK (not served here): an interstitial that loads at once, with no
// network, and is used up by show().
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("Ads", "interstitial loaded");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("Ads", "interstitial shown");
    }
}
